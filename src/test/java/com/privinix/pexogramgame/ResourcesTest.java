/*
 * Checks under Robolectric that each constant in R's nested classes resolves both ways: its full
 * name gives back its id, and its id gives back that name. An id with no name is accepted only if
 * the name also finds nothing.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** A resource left out of public.xml gets another id silently: R would point elsewhere. */
	@Test
	public void eachResourceOfRStandsAtTheIdThatRGivesIt() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name = "com.privinix.pexogramgame:" + type.getSimpleName() + "/" + field.getName();
				int id = field.getInt(null);
				int byName = res.getIdentifier(name, null, null);
				if (byName != 0) {
					assertEquals(name, id, byName);
					found++;
				}
				try {
					assertEquals(name, res.getResourceName(id));
				} catch (Resources.NotFoundException e) {
					assertEquals(name, 0, byName);
				}
			}
		}
		// The count guards against lookups that silently find nothing, which would pass every
		// check above.
		assertTrue(found > 100);
	}
}
