package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.Result;

import java.io.File;
import java.nio.file.Files;

import jet.Env;
import jet.server.service.ServiceEnv;

import org.junit.Test;

/**
 * The report service as the server starts it: without a licence the open-sheet limit
 * (ReportEnv.getR) refuses, so start() refuses; the metadata that needs no channel is read
 * behind that check.
 */
public class WebReportServiceTest {

	/** Job 1: init then start; the start refuses by the licence rule and builds no context. */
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

	/** Job 3: the licence map is refused, the display modes end with "Custom size" 1024x768. */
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
}
