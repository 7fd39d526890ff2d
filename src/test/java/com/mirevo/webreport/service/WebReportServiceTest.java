package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.ReportStyleImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.service.util.ResourceKit;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jet.Env;
import jet.server.service.ServiceEnv;

import org.junit.Test;

/**
 * The report service as the server starts it: without a licence the open-sheet limit
 * (ReportEnv.getR) refuses, so start() refuses; the metadata that needs no channel is read
 * behind that check.
 */
public class WebReportServiceTest {

	/** Init then start; the start refuses by the licence rule and builds no context. */
	@Test
	public void startRefusesWithoutLicence() throws Exception {
		File home = Files.createTempDirectory("wrshome").toFile();
		new File(home, "temp").mkdirs();
		Env.setReportHome(home.getPath());
		WebReportServiceImpl service = WebReportServiceImpl.getInstance();
		service.init(new ServiceEnv(null, home.getPath() + File.separator,
				new File(home, "temp").getPath() + File.separator));
		try {
			service.start();
			fail("start must refuse without a licence");
		} catch (SecurityException expected) {
		}
		assertNull(ServiceContext.getInstance());
	}

	/** The licence map is refused, the display modes end with "Custom size" 1024x768. */
	@Test
	public void metadataBehindTheLicenceCheck() {
		WebReportServiceImpl service = WebReportServiceImpl.getInstance();
		try {
			service.getLicenseInfo();
			fail("the licence map must be refused");
		} catch (SecurityException expected) {
		}
		Result r = service.getServerSideDisplayMode();
		assertNull(r.getException());
		JCollection modes = (JCollection) r.getObject();
		assertFalse(modes.isEmpty());
		PageTypes.Type last = (PageTypes.Type) modes.get(modes.size() - 1);
		assertEquals("Custom size", last.strType());
		assertEquals(modes.size() - 1, last.id());
		assertEquals(1024.0, last.width(), 0.0);
		assertEquals(768.0, last.height(), 0.0);
	}

	/** The report styles are "None", then the .css files of the home's style folder by name. */
	@Test
	public void reportStylesAreTheCssFilesOfTheStyleFolder() throws Exception {
		File home = Files.createTempDirectory("wrstyle").toFile();
		File style = new File(home, "style");
		style.mkdirs();
		new File(style, "Modern.css").createNewFile();
		new File(style, "Classic.css").createNewFile();
		new File(style, "notes.txt").createNewFile();
		Env.setReportHome(home.getPath());
		List styles = ResourceKit.getSupportedReportStyles();
		assertEquals(3, styles.size());
		assertEquals("None", ((ReportStyleImpl) styles.get(0)).getName());
		assertEquals("Classic", ((ReportStyleImpl) styles.get(1)).getName());
		assertEquals("Modern", ((ReportStyleImpl) styles.get(2)).getName());
	}
}
