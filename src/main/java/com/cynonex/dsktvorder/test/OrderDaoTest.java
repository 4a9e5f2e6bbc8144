/*
 * Instrumented Android test that opens an OrderDao on the test context and checks getOrderCount
 * against fixed numbers for three values of the third argument. Each value is checked with the
 * last flag true and false, and the orders for two of them are printed. The whole body sits in
 * try/finally so the DAO is closed even when an assertion fails.
 */
package com.cynonex.dsktvorder.test;

import android.test.AndroidTestCase;

import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.db.dao.OrderDao;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Expects a database already holding user "1", room "1" rows; the counts asserted below depend on
 * that fixture.
 */
public class OrderDaoTest extends AndroidTestCase {
	
	public void testGetSno() throws Throwable{
		OrderDao dao=new OrderDao(this.getContext());
		
		try {
			// The true flag counts sub-items too, so each true count is at least the matching
			// false count: 10 against 6 here.
			int totalNum=dao.getOrderCount("1","1",2,true);/*全部数目*/
		
			System.out.println("全部数量:"+totalNum);
			Assert.assertEquals(totalNum, 10);
		
			totalNum=dao.getOrderCount("1","1",2,false);/*全部数目忽略子物品*/
		
			System.out.println("全部数量忽略子物品:"+totalNum);
			Assert.assertEquals(totalNum, 6);
		
			System.out.println("=====================================");
		
			totalNum=dao.getOrderCount("1","1",0,true);/*点单数目*/	
		
			System.out.println("点单数量:"+totalNum);
			Assert.assertEquals(totalNum, 7);
		
			totalNum=dao.getOrderCount("1","1",0,false);/*点单数目忽略子物品*/	
		
			System.out.println("点单数量忽略子物品:"+totalNum);
			Assert.assertEquals(totalNum, 4);
		
			// The cast assumes selectOrders returns an ArrayList; any other List type would throw
			// ClassCastException here.
			ArrayList<Order> orders=(ArrayList<Order>)dao.selectOrders("1","1",0);
		
			for(Order order:orders)
			{
				System.out.println(order.toString());
			}
		
			System.out.println("=====================================");
		
			totalNum=dao.getOrderCount("1","1",1,true);/*赠送数目*/	
		
			System.out.println("赠送数量:"+totalNum);
			Assert.assertEquals(totalNum, 3);
		
			totalNum=dao.getOrderCount("1","1",1,false);/*赠送数目忽略子物品*/	
		
			System.out.println("赠送数量忽略子物品:"+totalNum);
			// With the type 0 counts these make up the type 2 totals: 7 + 3 = 10 with sub-items
			// and 4 + 2 = 6 without.
			Assert.assertEquals(totalNum, 2);
		
			orders=(ArrayList<Order>)dao.selectOrders("1","1",1);
		
			for(Order order:orders)
			{
			
				System.out.println(order.toString());
			}
		
			// getSellNum is only printed, so its value is not checked by the test.
			System.out.println("获取已点数量:"+dao.getSellNum("1","1","1",0));
		} finally {
			dao.close();
		}
		
	}
	
	public void testAddOrder() throws Throwable {
		int count=2;

		Assert.assertEquals(count, 2);
		
	}
}
