package com.cynonex.dsktvorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.widge.PhoteEndlessViewPager;
import com.external.photo.listeners.OnPhotoItemClick;
import com.external.photo.listeners.OnPhotoLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over photo URLs passed in the "Photo" extra, with the "Name" extra as the
 * title.
 */
public class MatterPhotoActivity extends FragmentActivity {

    /**
     * Static so the nested static fragment can read it. It is set in onCreate and cleared in
     * onDestroy of a screen that is finishing while it still holds its own list, so the fragment
     * only works while this activity is alive.
     */
    private static ArrayList<String> photos;
    private View vHeadRoot = null;
    private ImageView btnLeft = null;
    private ImageView btnRight = null;
    private TextView tvTittle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matterphoto);

        Bundle bundle = this.getIntent().getExtras();
        // The extras must hold both keys; with no extras at all, getExtras returns null and this
        // line throws.
        photos = (ArrayList<String>) bundle.getSerializable("Photo");
        String matterName = bundle.getString("Name");
        
        vHeadRoot = findViewById(R.id.nav_rlyt_root);
        btnLeft = (ImageView) vHeadRoot.findViewById(R.id.nav_iv_left);
        btnRight = (ImageView) vHeadRoot.findViewById(R.id.nav_iv_right);
        tvTittle = (TextView) vHeadRoot.findViewById(R.id.nav_tv_tittle);
        
        tvTittle.setText(matterName);
        btnLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
        btnRight.setVisibility(View.GONE);
        
        btnLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                MatterPhotoActivity.this.finish();
            }
        });

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content_frame, new PhotoFragmentViewPagerFragment());
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {

        // The list is the one in the intent extras, which a recreated screen reads again, and
        // another screen may have set photos since; so only a finishing screen clears its own.
        // Throws NullPointerException if the extra was missing.
        if (isFinishing() && photos == getIntent().getSerializableExtra("Photo")) {
            photos.clear();
            photos = null;
        }
        super.onDestroy();
    }

    public static class PhotoFragmentViewPagerFragment extends Fragment {
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_photo_viewpager, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);

            PhoteEndlessViewPager fixedViewPager = (PhoteEndlessViewPager) view
                    .findViewById(R.id.ui_photo_fixed_viewpager);

            // The item click callback is empty, so tapping a photo does nothing.
            OnPhotoLoader photoLoader = new PhotoLoader();
            fixedViewPager.setData(getActivity().getSupportFragmentManager(), photos, photoLoader,
                    new OnPhotoItemClick() {

                        @Override
                        public void onItemClick(String photoUrl, int position) {

                        }
                    });
        }
    }

    /**
     * Loads a photo from its URL through AQuery, with a default image as fallback.
     */
    public static class PhotoLoader implements OnPhotoLoader {

        @Override
        public void loadImage(final ImageView photoIV, final String url) {

            AQuery aq = new AQuery(photoIV);
            
            // The two true flags are AQuery's memory and file cache switches. 0 passes no target
            // width, and matter_default is shown when loading fails.
            aq.id(R.id.ui_photo_iv).image(url,
                    true, true, 0, R.drawable.matter_default);
        }
    }
    
}
