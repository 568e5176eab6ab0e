/*
 * Checks URIUtil.getParam: the key matches in any case, the value keeps its case, and a parameter
 * is found whether it comes first or last in the query.
 */
package com.jalviren.androidutils.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URIUtilTest {

	@Test
	public void firstParameterOfAFullUrlIsFound() {
		assertEquals("5", URIUtil.getParam("http://m.shop.example/l-zh-c/a.php?ID=5&x=1", "id"));
	}

	@Test
	public void keyMatchesInAnyCaseAndTheValueKeepsItsCase() {
		assertEquals("AbC9", URIUtil.getParam("http://m.shop.example/a.php?x=1&Token=AbC9", "token"));
	}
}
