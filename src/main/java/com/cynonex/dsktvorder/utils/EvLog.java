/*
 * Static logging helper over android.util.Log that drops messages below a shared minimum level.
 * The non-Trim variants prefix each message with the caller's file, method and line, read from the
 * current thread's stack at a fixed depth. The default tag and the level are static state shared
 * by every caller and changed through setTag and setLogLevel. Assert messages, stack traces and
 * view-tree dumps go straight to Log.e and ignore the level. The remaining methods turn rects,
 * bitmaps, the time, visibility, measure specs and input actions into readable strings.
 */
package com.cynonex.dsktvorder.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EvLog {
	/*
	 * 注意: 代码中调用的时候, 请使用EvLog类!!!
	 */
	public static final int ASSERT  = Log.ASSERT;  // = 7;
	public static final int ERROR   = Log.ERROR;   // = 6;
	public static final int WARN    = Log.WARN;    // = 5;
	public static final int INFO    = Log.INFO;    // = 4;
	public static final int DEBUG   = Log.DEBUG;   // = 3;
	public static final int VERBOSE = Log.VERBOSE; // = 2;
	
	/**
	 * Tag used by every overload that takes no tag argument.
	 */
	private static String s_sTag = "#EvLog";
	/**
	 * Minimum level that is printed; VERBOSE, the lowest, lets everything through until
	 * setLogLevel raises it.
	 */
	private static int m_logLevel = Log.VERBOSE;	
	
	/*
	 * #以外的log调用, 如果用默认的tag, 最好将tag写成#, 显示的时候会靠上, 便于查看.
	 */
	public static void setTag(String sTag){
		// A null tag is stored as an empty string, so the shared tag is never null.
		if (sTag==null) {
			s_sTag = "";
		} else {
			s_sTag = sTag;
		}
	}

	public static String getTag(){
		return s_sTag;
	}
	public static void setLogLevel(int level){
		// Values outside VERBOSE..ASSERT are ignored and the previous level stays, e.g.
		// setLogLevel(8) changes nothing.
		if (level >= EvLog.VERBOSE && level <= EvLog.ASSERT) {
			m_logLevel = level;
		}
	}
	public static int getLogLevel() {
		return m_logLevel;
	}
	public static boolean isLogActive(int level) {
		// Uses the same test as _println, so a caller can skip building an expensive message when
		// this returns false.
		if (level >=  m_logLevel)
			return true;
		else
			return false;			
	}
	/*
	 * 以下都是打印LOG, Trim版本不附加调用位置信息
	 */
	public static int a(String sMsg) {
		// Each a/e/w/i/d/v overload returns Log.println's result, or 0 when the level is filtered
		// out.
		return _println(EvLog.ASSERT,  s_sTag, sMsg);
	}
	public static int a(String sTag, String sMsg) {
		return _println(EvLog.ASSERT,  sTag, sMsg);
	}
	
	/**
	 * Trim variants pass the message through unchanged and never walk the stack.
	 */
	public static int aTrim(String sMsg) {
		return _printlnTrim(EvLog.ASSERT,  s_sTag, sMsg);
	}	
	public static int aTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.ASSERT,  sTag, sMsg);
	}
	
	public static int e(String sMsg) {
		return _println(EvLog.ERROR,  s_sTag, sMsg);
	}
	public static int e(String sTag, String sMsg) {
		return _println(EvLog.ERROR,  sTag, sMsg);
	}

	public static int eTrim(String sMsg) {
		return _printlnTrim(EvLog.ERROR,  s_sTag, sMsg);
	}
	public static int eTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.ERROR,  sTag, sMsg);
	}
	
	public static int w(String sMsg) {
		return _println(EvLog.WARN,  s_sTag, sMsg);
	}
	public static int w(String sTag, String sMsg) {
		return _println(EvLog.WARN,  sTag, sMsg);
	}
	
	public static int wTrim(String sMsg) {
		return _printlnTrim(EvLog.WARN,  s_sTag, sMsg);
	}
	public static int wTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.WARN,  sTag, sMsg);
	}
	
	public static int i(String sMsg) {
		return _println(EvLog.INFO,  s_sTag, sMsg);
	}
	public static int i(String sTag, String sMsg) {
		return _println(EvLog.INFO,  sTag, sMsg);
	}
	
	public static int iTrim(String sMsg) {
		return _printlnTrim(EvLog.INFO,  s_sTag, sMsg);
	}
	public static int iTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.INFO,  sTag, sMsg);
	}
	
	public static int d(String sMsg) {
		return _println(EvLog.DEBUG,  s_sTag, sMsg);
	}
	public static int d(String sTag, String sMsg) {
		return _println(EvLog.DEBUG,  sTag, sMsg);
	}
	
	public static int dTrim(String sMsg) {
		return _printlnTrim(EvLog.DEBUG,  s_sTag, sMsg);
	}
	public static int dTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.DEBUG,  sTag, sMsg);
	}
	
	public static int v(String sMsg) {
		return _println(EvLog.VERBOSE,  s_sTag, sMsg);
	}
	public static int v(String sTag, String sMsg) {
		return _println(EvLog.VERBOSE,  sTag, sMsg);
	}
	
	public static int vTrim(String sMsg) {
		return _printlnTrim(EvLog.VERBOSE,  s_sTag, sMsg);
	}
	public static int vTrim(String sTag, String sMsg) {
		return _printlnTrim(EvLog.VERBOSE,  sTag, sMsg);
	}
	
	/*
	 * assert的调试信息, 无论是否显示log都会.
	 */
	public static void assertMsg(String sMsg){
		_printAssertMsg(s_sTag, sMsg);
	}
	public static void assertMsg(String sTag, String sMsg){
		_printAssertMsg(sTag, sMsg);
	}
	
	public static void shouldNotGoHere(){
		_printAssertMsg(s_sTag, "should not go here");
	}
	public static void shouldNotGoHere(String sTag){
		_printAssertMsg(sTag, "should not go here");
	}
	
	private static void _printAssertMsg(String sTag, String sMsg){
		// Frame 3 is assertMsg or shouldNotGoHere, so frame 4 is the code that called them;
		// reaching this method through any other depth would report the wrong frame.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];  // 0是dalvik vm, 1是getStackTrace, 2是此函数
		Log.e(sTag, "====================  assert message   ====================");
		Log.e(sTag, String.format("| called by %s [%s (%d)]", 
				ste.getMethodName(), ste.getFileName(), ste.getLineNumber()) );
		Log.e(sTag, "| " + sMsg);
		Log.e(sTag, "====================  assert message   ====================");
	}
	
	
	private static int _printlnTrim(int level, String sTag, String sMsg) {
		if (level >= m_logLevel)
			return Log.println(level, sTag, sMsg);
		else
			return 0;
	}
	private static int _println(int level, String sTag, String sMsg) {
		// The level is tested before _formatMsg, so a filtered call never pays for the stack walk.
		if (level >= m_logLevel)
			return Log.println(level, sTag, _formatMsg(sMsg));
		else
			return 0;
	}
	private static String _formatMsg(String sMsg) {
		// The fixed index only holds when the call comes through exactly one public logging method
		// and _println; a wrapper around EvLog would report the wrapper instead.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[5];  // 0是dalvik vm, 1是getStackTrace, 2是_formatMsg, 3是_println, 4是a/e/w/i/d/v
		return String.format("[%s %s (%d)] %s", ste.getFileName(), ste.getMethodName(), ste.getLineNumber(), sMsg);
	}
	
	/*
	 * 注意, 调用层次最深的, 请使用后面的带ignoreLevel参数的getCallerInfo
	 */
	public static  String getCallerInfo(){
		return _getCallerInfo(0);
	}
	public static String getCallerInfo(int ignoreLevel){
		return _getCallerInfo(ignoreLevel);
	}
	private static String _getCallerInfo(int ignoreLevel){
		// Frame 3 is getCallerInfo and frame 4 the method calling it, so index 5 is that method's
		// caller: if B calls A and A calls getCallerInfo(), B is reported. Each ignoreLevel moves
		// one frame higher, and an index past the stack end throws ArrayIndexOutOfBoundsException.
		// Note the order here is method then file, the reverse of _formatMsg.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[ignoreLevel + 5];  
		return String.format("[%s %s (%d)]", ste.getMethodName(), ste.getFileName(), ste.getLineNumber());
	}
	
	/*
	 * 显示函数调用栈
	 */
	public static void printStackTrace(){
		_printStackTrace("", 0, Integer.MAX_VALUE);
	}
	public static void printStackTrace(int levelIgnore) {
		_printStackTrace("", levelIgnore, Integer.MAX_VALUE);
	}
	public static void printStackTrace(int levelIgnore, int maxNum){
		_printStackTrace("", levelIgnore, maxNum);
	}
	public static void printStackTrace(String sTag, int levelIgnore, int maxNum){
		_printStackTrace(sTag, levelIgnore, maxNum);
	}
	public static void _printStackTrace(String sTag, int levelIgnore, int maxNum){
		/*
		levelIgnore == 0, 表示EvLog.printStackTrace的上一级调用函数，比如MainActivity.test()调用EvLog.printStackTrace(), levelIgnore==1表示调用test()的函数的上一级函数
		*/
		assert levelIgnore >= 0;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		Log.e(sTag, "==================== stack trace begin ====================");
		// The start index 4 skips the VM, getStackTrace, this method and the public
		// printStackTrace overload, so levelIgnore 1 starts at frame 5. The loop stops at the
		// stack end or after maxNum lines, so a levelIgnore beyond the stack prints only the two
		// banners.
		for (int i = levelIgnore + 4, num = 0; i < ste.length && num < maxNum; i++, ++num) {
			Log.e(sTag, String.format("|  %s [%s (%d)]", 
						ste[i].getMethodName(), ste[i].getFileName(), ste[i].getLineNumber()));
		}
		Log.e(sTag, "====================  stack trace end  ====================");
	}
	
	/*
	 * 打印整个view(包括子view)的树状结构和相关属性, 包括所有控件显示的文字在内都会显示...
	 */

	public static void printViewTree(View view){
		printViewTree("", view);
	}
	/*
	 * 多个地方设置断点调试, 并打印view树状结构时, 可以传不同的sTag分别输出...
	 */
	public static void printViewTree(String sTag, View view){
		Log.e(sTag, "====================  view tree begin  ====================");
		_printViewTreeRecursion(sTag, view, 0, 0);
		Log.e(sTag, "====================   view tree end   ====================");
	}
	/**
	 * depth sets the indentation and index is the view's position in its parent; the root is
	 * printed with index 0.
	 */
	private static void _printViewTreeRecursion(String sTag, View view, int depth, int index){
		if (view == null) {
			Log.e(sTag, "| null");
		}
		else {
			// 缩进
			String sIndent = "";
			// Each level adds "| ", so a grandchild of the root gets "| | ".
			for (int i = 0; i < depth; ++i) {
				sIndent += "| ";
			}
			String sDetail = "";
			// Only String tags are shown; a TextView also gets its current text, both in quotes.
			if (view.getTag() != null && view.getTag() instanceof String) {
				sDetail += " \"" + (String)view.getTag() + "\"";
			}
			if (view instanceof TextView){
				sDetail += " \"" + ((TextView)view).getText().toString() + "\""; 
			}
			// %08X prints hashCode as eight hex digits to tell views apart; visibility and "
			// Disabled" are appended only when they differ from visible and enabled.
			Log.e(sTag, 
					String.format("|%2d %s[%s %08X (%d, %d, %d, %d)%s]%s%s", 
					index, sIndent, view.getClass().getSimpleName(), view.hashCode(),
					view.getLeft(), view.getTop(), view.getWidth(), view.getHeight(), sDetail,
					(view.getVisibility() == View.VISIBLE) ? "" : " " + visibilityToString(view.getVisibility()),
					(view.isEnabled()) ? "" : " Disabled")
			);
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup)view;
				for (int i = 0, n = viewGroup.getChildCount(); i < n; ++i){
					// Recursion goes as deep as the view tree, one call per view.
					_printViewTreeRecursion(sTag, viewGroup.getChildAt(i), depth + 1, i);
				}
			}
		}
	}
	
	/*
	 * 转换成字符串形式
	 */
	public static String rectToString(Rect rect){
		// Prints left, top, width, height rather than the four edges: left 10, right 40 gives
		// width 30.
		return String.format("(%d, %d, %d, %d)", rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
	}
	
	public static String rectFToString(RectF rect){
		return String.format("(%f, %f, %f, %f)", rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
	}
	
	public static String imageToString(Bitmap image){
		return (image == null) ? "null" : String.format("size: (%d, %d), dpi: %d", image.getWidth(), image.getHeight(), image.getDensity());
	}
	
	public static String curTimeToString(){
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// must not be shared.
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss.SSS");
		return fmt.format(new Date());
	}
	
	/*
	 * 部分整数型数据转字符串
	 */
	public static String visibilityToString(int visibility){
		return (visibility == View.VISIBLE) ? "Visible" : (visibility == View.INVISIBLE) ? "Invisible" : (visibility == View.GONE) ? "Gone" : String.format("<unknown visibility %d>", visibility);
	}
	public static String measureSpecToString(int spec){
		int mode = View.MeasureSpec.getMode(spec);
		int size = View.MeasureSpec.getSize(spec);
		// An unknown mode prints the size both in decimal and as eight hex digits.
		return (mode == View.MeasureSpec.AT_MOST) ? String.format("(at most %d)", size) : (mode == View.MeasureSpec.EXACTLY) ? String.format("(exactly %d)", size) : (mode == View.MeasureSpec.UNSPECIFIED) ? String.format("(unspecified %d)", size) : String.format("<unknown spec: %d(0x%08X)>", size, size);
	}
	public static String mouseActionToString(int action){
		String s;
		// Only the five listed constants are named; any other value, such as ACTION_POINTER_DOWN
		// (5), prints as <MouseUnknown 5>.
		switch(action){
		case MotionEvent.ACTION_DOWN:
			s = "MouseDown";
			break;
		case MotionEvent.ACTION_UP:
			s = "MouseUp";
			break;
		case MotionEvent.ACTION_MOVE:
			s = "MouseMove";
			break;
		case MotionEvent.ACTION_CANCEL:
			s = "MouseCancel";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			s = "MouseOutside";
			break;
		default:
			s = String.format("<MouseUnknown %d>", action);
			break;
		}
		return s;	
	}
	public static String keyActionToString(int action){
		// Values other than the three key actions fall to the default and are shown with their
		// number.
		String s;
		switch(action){
		case KeyEvent.ACTION_DOWN: //(0), 键按下
			s = "KeyDown";
			break;	
		case KeyEvent.ACTION_UP://(1), 键松开,
			s = "KeyUp";
			break;
		case KeyEvent.ACTION_MULTIPLE://(2),
			s = "KeyMultiple";
			break;
		default:
			s = String.format("<KeyUnknown %d>", action);
			break;
		}
		return s;		
	}
		
}
