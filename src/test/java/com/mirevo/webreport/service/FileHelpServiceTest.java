package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.client.ProxyFileService;
import com.mirevo.webreport.client.ProxyHelpService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import jet.Env;
import jet.server.service.ServiceEnv;
import jet.server.service.rmi.RemoteManagedService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The file and help services as the server starts them (init then start), locally and through
 * their RMI twins and proxies on a registry on localhost.
 */
public class FileHelpServiceTest {

	private File home;
	private FileServiceImpl files;
	private HelpServiceImpl help;

	@Before
	public void setUp() throws Exception {
		home = Files.createTempDirectory("wrhome").toFile();
		new File(home, "help").mkdirs();
		new File(home, "temp").mkdirs();
		write(new File(home, "Hyperlink.txt"), "intro=intro.html\ngone=missing.html\n");
		write(new File(home, "help/intro.html"), "<html>intro</html>");
		Env.setReportHome(home.getPath());
		ServiceEnv env = new ServiceEnv(null, home.getPath(), new File(home, "temp").getPath());
		files = FileServiceImpl.getInstance();
		files.init(env);
		files.start();
		help = HelpServiceImpl.getInstance();
		help.init(env);
		help.start();
	}

	@After
	public void tearDown() {
		files.stop();
		help.stop();
	}

	private static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	private static void writeReadBack(FileService fs, String path) throws Exception {
		FileService.Handle h = fs.open(path, "rw");
		fs.write(h, "hello file service".getBytes("UTF-8"));
		assertEquals(18, fs.length(h));
		fs.seek(h, 6);
		assertEquals(6, fs.getpos(h));
		assertEquals("file", new String(fs.read(h, 4), "UTF-8"));
		assertEquals(" service", new String(fs.read(h, 100), "UTF-8"));
		assertEquals(0, fs.read(h, 10).length);
		fs.seek(h, 40);
		assertEquals(0, fs.read(h, 10).length);
		fs.close(h);
		try {
			fs.read(h, 1);
			fail("a closed handle must be refused");
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void filesByHandle() throws Exception {
		assertSame(files, FileServiceImpl.getInstance());
		writeReadBack(files, new File(home, "a.bin").getPath());
		try {
			files.open(new File(home, "no/such/dir/x").getPath(), "r");
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void helpById() {
		assertSame(help, HelpServiceImpl.getInstance());
		assertEquals("/intro.html", help.getHelpPath("intro"));
		assertNull(help.getHelpPath("unknown"));
		assertNull(help.getHelpPath("gone"));
		assertEquals(new File(home, "help/intro.html").getAbsolutePath(), help.getRealPath("help/intro.html"));
		assertNull(help.getRealPath("help/../Hyperlink.txt"));
	}

	@Test
	public void throughRmiTwins() throws Exception {
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Registry registry = LocateRegistry.createRegistry(port);
		Registry client = LocateRegistry.getRegistry("localhost", port);
		RemoteFileServiceImpl rf = new RemoteFileServiceImpl();
		RemoteHelpServiceImpl rh = new RemoteHelpServiceImpl();
		try {
			rf.setManagedService(files);
			rh.setManagedService(help);
			client.rebind(files.getType(), rf);
			client.rebind(help.getType(), rh);

			RemoteManagedService remote = (RemoteManagedService) client.lookup(files.getType());
			ProxyFileService pf = (ProxyFileService) Class.forName(remote.getProxyClass()).getDeclaredConstructor().newInstance();
			pf.setRemoteManagedService(remote);
			writeReadBack(pf, new File(home, "b.bin").getPath());

			ProxyHelpService ph = new ProxyHelpService();
			ph.setRemoteManagedService((RemoteManagedService) client.lookup(help.getType()));
			assertEquals("/intro.html", ph.getHelpPath("intro"));
			assertNull(ph.getRealPath("help/../../etc/passwd"));
		} finally {
			UnicastRemoteObject.unexportObject(rf, true);
			UnicastRemoteObject.unexportObject(rh, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
