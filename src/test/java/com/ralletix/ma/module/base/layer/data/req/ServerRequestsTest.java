/*
 * Runs each request path of the app against a local HTTP server that keeps uploads in a store
 * folder and echoes request parameters back as JSON. startServer points BaseConfig at that server
 * and marks the user online before each test. stopServer stops the server and clears the static
 * online and demo flags, which would otherwise carry into later tests. The tests cover block and
 * whole media uploads, resumed downloads, recorded and replayed demo replies, encrypted
 * parameters, Retrofit calls and two URL-connection requesters.
 */
package com.ralletix.ma.module.base.layer.data.req;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartatec.TestDevice;
import com.gartatec.server.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualelin.ma.util.java.req.ReqResult;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.module.media.MediaReq;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.util.tool.FileTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Random;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		TestDevice.start();
		server = new StandInServer(tmp.newFolder("server"));
		BaseConfig.server = server.getUrl();
		UserConfig.online = true;
	}

	@After
	public void stopServer() {
		server.stop();
		UserConfig.online = false;
		BaseConfig.isDemo = BaseConfig.isDemoFactory = false;
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeding with the length gives the same bytes on every run.
		new Random(n).nextBytes(b);
		return b;
	}

	private static JsonObject fields(byte[] reply) {
		// The echo reply is a request result whose data is a JSON object of the fields the server
		// received.
		return new Gson().fromJson(new ReqResult(reply).getData(), JsonObject.class);
	}

	@Test
	public void mediaUploadsInBlocksResumesAndDownloads() throws Exception {
		AppConfig.save("Media", "IsUploadBlock", "true");
		// With a block size setting of 1, the 2500 bytes are split into three blocks, and all
		// three are sent.
		AppConfig.save("Media", "UploadBlockSize", "1");
		File photo = tmp.newFile("photo.jpg");
		byte[] data = bytes(2500);
		FileTool.saveData(data, photo.getPath());
		MediaBean media = new MediaBean(1, photo.getPath());
		Response up = MediaReq.upload("recUID=9", media);
		assertEquals(up.getData(), 0, up.getCode());
		assertEquals(3, media.getBlockNum());
		assertEquals(3, media.getSuccessNum());
		// The server's joined blocks must match the file byte for byte.
		assertArrayEquals(data, FileTool.readData(new File(server.getStore(), "photo.jpg")));

		// a resume the server did not see restarts from block 0
		File other = tmp.newFile("other.jpg");
		FileTool.saveData(data, other.getPath());
		MediaBean resumed = new MediaBean(1, other.getPath());
		resumed.setBlockNum(3);
		resumed.setSuccessNum(2);
		// The server holds no blocks of this file, so the upload fails with -1001 and resets the
		// success count to 0, so that a retry starts from the first block.
		assertEquals(-1001, MediaReq.upload("recUID=9", resumed).getCode());
		assertEquals(0, resumed.getSuccessNum());

		AppConfig.save("Media", "IsUploadBlock", "false");
		MediaBean whole = new MediaBean(1, other.getPath());
		Response sent = MediaReq.upload("recUID=9", whole);
		// A whole-file upload answers with the server path that downloads the file.
		assertEquals("downE.htm?file=other.jpg", sent.getData());
		assertArrayEquals(data, FileTool.readData(new File(server.getStore(), "other.jpg")));

		File local = new File(tmp.getRoot(), "down/photo.jpg");
		MediaBean remote = new MediaBean(1, local.getPath(), "downE.htm?file=photo.jpg");
		// The local folder does not exist yet, so the download creates it.
		assertTrue(MediaReq.download(remote, null));
		assertArrayEquals(data, FileTool.readData(local));

		File again = new File(tmp.getRoot(), "down/again.jpg");
		// A partial ".cache" file holds the first 1000 bytes; the download must resume from it and
		// end with the full file.
		FileTool.saveData(Arrays.copyOf(data, 1000), again.getPath() + ".cache");
		assertTrue(Requester.getInstance().down(again.getPath(), MediaReq.getDownLoadUrl(remote, null), null));
		assertArrayEquals(data, FileTool.readData(again));

		// the dated copy resumes too, and keeps its cache when the server answers with an error page
		File copy = new File(tmp.getRoot(), "down/copy.jpg");
		FileTool.saveData(Arrays.copyOf(data, 1000), copy.getPath() + ".cache");
		// An address the server does not serve gives an error page; the download fails and the
		// cache keeps its 1000 bytes.
		assertFalse(new HttpReq_back20161206().down(copy.getPath(), server.getUrl() + "none.htm", false, null));
		assertEquals(1000, new File(copy.getPath() + ".cache").length());
		assertTrue(new HttpReq_back20161206().down(copy.getPath(), MediaReq.getDownLoadUrl(remote, null), false, null));
		assertArrayEquals(data, FileTool.readData(copy));
	}

	@Test
	public void httpRecordsAndReplaysDemoReplies() throws Exception {
		// While offline, a request stops before reaching the network and returns code -10.
		UserConfig.online = false;
		assertEquals(-10, Requester.getInstance().http("query", "k=v").getCode());
		// With this flag on, the live reply is also kept for demo use.
		BaseConfig.isDemoFactory = true;
		Response live = Requester.getInstance().http("login", "k=v");
		assertEquals(0, live.getCode());
		JsonObject got = new Gson().fromJson(live.getData(), JsonObject.class);
		assertEquals("login", got.get("action").getAsString());
		assertEquals("v", got.get("k").getAsString());
		assertEquals("GartaTec", got.get("ProductName").getAsString());
		// With the server gone, demo mode must answer from the kept reply, with the same data as
		// the live one.
		server.stop();
		BaseConfig.isDemoFactory = false;
		BaseConfig.isDemo = true;
		assertEquals(live.getData(), Requester.getInstance().http("login", "k=v").getData());
	}

	@Test
	public void encryptedParamsKeepEveryField() {
		// Turned on in memory only, not saved, and turned off again before the asserts so that
		// later tests see it off.
		AppConfig.mConfig.puts("true", "Server", "IsEncryUrl");
		JsonObject got = fields(new HttpReq().http("login", "k=v&n=2"));
		JsonObject copy = fields(new HttpReq_back20161206().http("login", "k=v&n=2"));
		AppConfig.mConfig.puts("false", "Server", "IsEncryUrl");
		// Both request classes must encrypt, and the server must decode every field.
		for (JsonObject fields : new JsonObject[] { got, copy }) {
			assertEquals("20161221", fields.get("serverV").getAsString());
			assertEquals("v", fields.get("k").getAsString());
			assertEquals("2", fields.get("n").getAsString());
		}
	}

	public interface EchoApi {
		@GET("httpE.htm")
		Call<ReqResult> echo(@Query("action") String action);
	}

	@Test
	public void retrofitCallsCarryTheCommonParams() throws Exception {
		// The API interface names only the action; the helper adds the common fields such as
		// product name and user ID.
		ReqResult reply = RetrofitHelper.instance().api(EchoApi.class).echo("ping").execute().body();
		JsonObject got = new Gson().fromJson(reply.getData(), JsonObject.class);
		assertEquals("ping", got.get("action").getAsString());
		assertEquals("GartaTec", got.get("ProductName").getAsString());
		assertEquals("-1", got.get("userID").getAsString());

		// the same interface on another server goes to that server
		StandInServer other = new StandInServer(tmp.newFolder("other"));
		// Stopping the default server proves that the reply comes from the other one.
		server.stop();
		try {
			reply = RetrofitHelper.instance().api(EchoApi.class, other.getUrl()).echo("pong").execute().body();
			assertEquals("pong", new Gson().fromJson(reply.getData(), JsonObject.class).get("action").getAsString());
		} finally {
			other.stop();
		}
	}

	@Test
	public void urlConnectionRequestersGetPostUploadAndDown() throws Exception {
		File file = tmp.newFile("u.bin");
		byte[] data = bytes(2100);
		FileTool.saveData(data, file.getPath());
		// Two requester classes from different packages; the loop runs the same steps on each
		// through its own type.
		Object[] requesters = { new com.qualelin.ma.util.java.http.HttpURLConnectionRequester(),
				new com.qualelin.ma.util.java.req.http.HttpURLConnectionRequester() };
		for (Object r : requesters) {
			com.qualelin.ma.util.java.http.HttpURLConnectionRequester a = r instanceof com.qualelin.ma.util.java.http.HttpURLConnectionRequester
					? (com.qualelin.ma.util.java.http.HttpURLConnectionRequester) r : null;
			// The second class is called through its HttpRequester type.
			com.qualelin.ma.util.java.req.http.HttpRequester b = a == null ? (com.qualelin.ma.util.java.req.http.HttpRequester) r : null;
			String name = a != null ? "a.bin" : "b.bin";
			byte[] got = a != null ? a.get(server.getUrl() + "httpE.htm?q=1") : b.get(server.getUrl() + "httpE.htm?q=1");
			assertEquals("1", fields(got).get("q").getAsString());
			ByteArrayInputStream body = new ByteArrayInputStream("hello".getBytes());
			got = a != null ? a.post(server.getUrl() + "httpE.htm", body) : b.post(server.getUrl() + "httpE.htm", body);
			assertEquals("hello", fields(got).get("body").getAsString());
			String up = server.getUrl() + "upE.htm?file=" + name;
			// 2100 bytes in blocks of 1000 make three blocks, the last of 100 bytes, sent starting
			// at block 0.
			ReqResult sent = a != null ? a.upload(up, file.getPath(), 0, 3, 1000) : b.upload(up, file.getPath(), 0, 3, 1000);
			assertTrue(sent.isSuccess());
			File local = new File(tmp.getRoot(), "d/" + name);
			String down = server.getUrl() + "downE.htm?file=" + name;
			assertTrue(a != null ? a.down(local.getPath(), down) : b.down(local.getPath(), down));
			assertArrayEquals(data, FileTool.readData(local));
			// A bad download address returns false.
			assertFalse(a != null ? a.down(local.getPath() + "2", down + "x") : b.down(local.getPath() + "2", down + "x"));
			// a bare file name, in the working folder
			File bare = new File(name);
			// A bare name has no parent folder, and down must still write the file, into the
			// working folder; it is deleted afterwards.
			try {
				assertTrue(a != null ? a.down(name, down) : b.down(name, down));
				assertArrayEquals(data, FileTool.readData(bare));
			} finally {
				bare.delete();
			}
		}

		// a resumed upload of a file over 2 GB sends its late block from that block's offset
		File big = tmp.newFile("big.bin");
		RandomAccessFile bigFile = new RandomAccessFile(big, "rw");
		// 3000 blocks of 1048576 bytes plus 5 more bytes make 3001 blocks, and the last holds only
		// the five bytes written below.
		bigFile.setLength(3000L * 1048576 + 5);
		bigFile.seek(3000L * 1048576);
		bigFile.write("block".getBytes());
		bigFile.close();
		final ByteArrayOutputStream posted = new ByteArrayOutputStream();
		// post is overridden to capture the body, so the block never reaches the server.
		com.qualelin.ma.util.java.req.http.HttpURLConnectionRequester resumer = new com.qualelin.ma.util.java.req.http.HttpURLConnectionRequester() {
			@Override
			public byte[] post(String reqUrl, InputStream input) {
				for (int c; (c = ((ByteArrayInputStream) input).read()) != -1;) {
					posted.write(c);
				}
				return new ReqResult(0, "").toJson().getBytes();
			}
		};
		// Block 3000 starts at 3000 × 1048576 = 3145728000 bytes, above Integer.MAX_VALUE, so the
		// right bytes are read only if the offset is worked out in long.
		assertTrue(resumer.upload(server.getUrl() + "upE.htm?file=big.bin", big.getPath(), 3000, 3001, 1048576).isSuccess());
		// Only the last block is sent, and it holds exactly the five marker bytes.
		assertEquals("block", posted.toString());
	}
}
