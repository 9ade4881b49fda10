/*
 * Round-trips a file entry through putIntoBundle and the bundle constructor. The test checks that
 * the id, name, size, version and privacy flag come back, that the entry reads back as a File, and
 * that the unknown type number 99 maps to no entry type.
 */
package com.zallenor.asuswebstorage.handler.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FsInfoTest {

	@Test
	public void fileInfoSurvivesTheScreenBundle() {
		FsInfo f = new FsInfo();
		f.id = "4711";
		f.display = "scan.pdf";
		f.fsize = 2048;
		f.version = "3";
		f.isprivacyrisk = true;
		FsInfo back = new FsInfo(f.putIntoBundle(null));
		assertEquals(FsInfo.EntryType.File, back.entryType);
		assertEquals("4711", back.id);
		assertEquals("scan.pdf", back.display);
		assertEquals(2048, back.fsize);
		assertEquals("3", back.version);
		assertTrue(back.isprivacyrisk);
		assertNull(FsInfo.EntryType.getType(99));
	}
}
