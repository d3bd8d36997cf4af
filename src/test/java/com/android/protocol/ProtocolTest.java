package com.android.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.android.e_life.AppTestSupport;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.Packets;
import stubs.StandIns;

/** The packet rules every server job rests on: [length=N][type=T]{json} in GBK, split and parsed. */
public class ProtocolTest extends AppTestSupport {

	/** Splits the bytes as SocketAsyncTask does: its 4096-byte buffer, zeros after what was read. */
	private static int split(ArrayList<String> packets, byte[]... reads) throws Exception {
		// The reads are joined as if they arrived back to back in one buffer.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] read : reads) {
			data.write(read);
		}
		// The return value counts the trailing bytes of an incomplete packet, and it is 0 when
		// every packet was complete.
		return ProtocolSplitter.splitPackets(Arrays.copyOf(data.toByteArray(), 4096), 4096, packets);
	}

	@Test
	public void packetsBuiltSplitAndParsed() throws Exception {
		JSONObject taxiBody = new JSONObject().put("driver_name", "王师傅").put("taxi_no", "京B12345");
		JSONObject otherBody = new JSONObject().put("driver_name", "李师傅").put("taxi_no", "京B67890");
		// the length counts GBK bytes (two for each Chinese character), as the server counts them
		byte[] taxi = PacketBuilder.buildPacket(taxiBody, 8193).getBytes("GBK");
		assertArrayEquals(Packets.build(8193, taxiBody), taxi);
		byte[] other = Packets.build(8193, otherBody);
		// Split packets lose their length header but keep the type and the body.
		String first = "[type=8193]" + taxiBody, second = "[type=8193]" + otherBody;

		ArrayList<String> packets = new ArrayList<>();
		assertEquals(0, split(packets, taxi));
		assertEquals(Arrays.asList(first), packets);

		packets.clear();
		assertEquals(0, split(packets, taxi, other));
		assertEquals(Arrays.asList(first, second), packets);

		packets.clear(); // a complete packet, then the next one cut after 李师 (42 bytes)
		// The 42 bytes of the cut packet are left over and counted, and only the complete packet
		// is listed.
		assertEquals(42, split(packets, taxi, Arrays.copyOf(other, 42)));
		assertEquals(Arrays.asList(first), packets);

		ParsedProtocol parsed = ProtocolParser.parse(first);
		assertEquals(8193, parsed.type);
		assertEquals("王师傅", new JSONObject(parsed.content).getString("driver_name"));
	}

	@Test
	public void replySplitAcrossReadsReachesTheScreen() throws Exception {
		MKPoiInfo place = new MKPoiInfo();
		place.name = "青桐酒店";
		place.address = "北京市东城区青桐街31号";
		place.city = "北京";
		place.pt = new GeoPoint(39909752, 116413517);
		// The start place becomes the request body checked at the end, latitude and longitude in
		// microdegrees.
		MapSearchState.getInstance().setStartPoi(place);
		Packets.Packet[] request = new Packets.Packet[1];
		StandIns.app.stop();
		try (ServerSocket server = new ServerSocket()) {
			// Reusing the address lets the bind succeed while an earlier socket on this port still
			// lingers.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress("127.0.0.1", 15000));
			Thread answer = new Thread(() -> {
				try (Socket s = server.accept()) {
					request[0] = Packets.read(s.getInputStream());
					byte[] reply = Packets.build(8193, new JSONObject().put("driver_name", "周师傅").put("taxi_no", "京C00001"));
					OutputStream out = s.getOutputStream();
					// Writing 20 bytes, pausing, then the rest makes the client receive one packet
					// over separate reads.
					out.write(reply, 0, 20);
					out.flush();
					Thread.sleep(300);
					out.write(reply, 20, reply.length - 20);
					out.flush();
					// The connection stays open after the reply before try-with-resources closes
					// it.
					Thread.sleep(500);
				} catch (Exception e) {
					// Runnable cannot throw checked exceptions. A failure ends this thread only,
					// leaving request[0] null.
					throw new IllegalStateException(e);
				}
			});
			answer.start();
			E_lifeWaitingActivity waiting = start(E_lifeWaitingActivity.class, new Intent().putExtra("UserInterestedData", 2));
			waitForToast("司机：周师傅，车牌：京C00001");
			waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // stops its ads
			// The timed join keeps a stuck server thread from hanging the test.
			answer.join(2000);
		} finally {
			StandIns.app.start();
		}
		assertEquals(8192, request[0].type);
		assertEquals("{\"name\":\"青桐酒店\",\"address\":\"北京市东城区青桐街31号\",\"city\":\"北京\",\"latitude\":39909752,"
				+ "\"longitude\":116413517}", request[0].body.toString());
	}
}
