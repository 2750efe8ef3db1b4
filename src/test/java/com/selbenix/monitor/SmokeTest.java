package com.selbenix.monitor;

import static org.junit.Assert.assertNotNull;

import com.selbenix.monitor.act.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Test
	public void splashStarts()
	{
		StubServer.address();
		assertNotNull(Robolectric.buildActivity(SplashAct.class).setup().get());
	}
}
