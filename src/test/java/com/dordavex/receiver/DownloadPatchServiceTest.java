/*
 * Runs DownloadPatchService against a local HTTP server and checks where the patch lands and when
 * the service stops itself. The base URL comes from the GM_URL meta-data; the patch is fetched
 * from its /subpkg/patch.zip path into the package's patch folder on external storage. A ver.txt
 * in that folder or the STOP_DOWN_SERVICE preference makes the service stop without fetching.
 */
package com.dordavex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadPatchServiceTest {
	private Context context = RuntimeEnvironment.getApplication();
	private File patchDir;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted first, otherwise this path under it could not be used.
		patchDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/patch");
	}

	private static boolean stoppedBySelf(DownloadPatchService service) {
		return shadowOf(service).isStoppedBySelf();
	}

	private boolean downloadStops(HttpServer server) throws Exception {
		server.start();
		// Port 0 in the create calls lets the system choose a free port, so it is read back here
		// to build the base URL.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
				.putString("GM_URL", "http://127.0.0.1:" + server.getAddress().getPort());
		DownloadPatchService service = Robolectric.buildService(DownloadPatchService.class).create().get();
		// The download runs off the test thread, so this polls up to 100 times at 100 ms (about 10
		// s) for the service to stop itself.
		for (int i = 0; i < 100 && !stoppedBySelf(service); i++) {
			Thread.sleep(100);
		}
		// A delay of 0 closes the server at once so that the next test gets a fresh one.
		server.stop(0);
		return stoppedBySelf(service);
	}

	@Test
	public void downloadsPatchThenStops() throws Exception {
		final byte[] patch = "patch bytes".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/subpkg/patch.zip", exchange -> {
			exchange.sendResponseHeaders(200, patch.length);
			exchange.getResponseBody().write(patch);
			exchange.close();
		});
		assertTrue(downloadStops(server));
		// The handler's bytes arrive unchanged in patch.zip.
		assertEquals("patch bytes", new String(Files.readAllBytes(new File(patchDir, "patch.zip").toPath()), "UTF-8"));
	}

	@Test
	public void stopsAfterFailedDownload() throws Exception {
		// The server has no handlers, so the request for the patch gets a 404; the service must
		// still stop itself.
		assertTrue(downloadStops(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)));
		// The failed fetch leaves no patch.zip behind.
		assertFalse(new File(patchDir, "patch.zip").exists());
	}

	@Test
	public void stopsWithoutFetchingWhenPatchedOrStopped() throws Exception {
		File ver = new File(patchDir, "ver.txt");
		patchDir.mkdirs();
		// An existing ver.txt alone makes the service stop as soon as it is created.
		ver.createNewFile();
		assertTrue(stoppedBySelf(Robolectric.buildService(DownloadPatchService.class).create().get()));
		ver.delete();
		// With ver.txt gone, this preference in kaixinConf makes the service stop as well.
		context.getSharedPreferences("kaixinConf", Context.MODE_PRIVATE).edit().putBoolean("STOP_DOWN_SERVICE", true).commit();
		assertTrue(stoppedBySelf(Robolectric.buildService(DownloadPatchService.class).create().get()));
		// Neither case fetched anything.
		assertFalse(new File(patchDir, "patch.zip").exists());
	}
}
