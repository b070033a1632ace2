package com.bravara.canteenmanage;

import com.bravara.AppTest;

import org.junit.Before;

/** The canteen manager (张三, who manages 第一食堂 C1) signed in. */
public abstract class CanteenManageBase extends AppTest {

	@Before
	public void manager() {
		signIn("zhangsan");
	}

}
