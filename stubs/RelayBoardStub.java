package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the 8- and 16-channel Wi-Fi relay boards (devices, not rebuilt here). It listens
 * on 127.0.0.1, takes both kinds of frame, keeps the relay states, answers the 16-channel status
 * query from them and prints each frame and the states. Start it with
 * {@code java stubs/RelayBoardStub.java <port>} and store 127.0.0.1 and that port in the app's
 * IP settings.
 */
public class RelayBoardStub implements Runnable, Closeable {

	/** Relays 1 to 16; index 0 is unused. */
	public final boolean[] relays = new boolean[17];

	/** "connected" for each connection, then each frame in hex, in the order they came. */
	public final BlockingQueue<String> log = new LinkedBlockingQueue<String>();

	private final ServerSocket server;

	public RelayBoardStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		RelayBoardStub board = new RelayBoardStub(Integer.parseInt(args[0]));
		System.out.println("relay board stand-in on 127.0.0.1:" + board.getPort());
		board.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				final Socket socket = server.accept();
				record("connected");
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}).start();
			}
		} catch (IOException closed) {
			// the stand-in was closed
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				int first = in.readUnsignedByte();
				byte[] frame = new byte[first == 0xFD ? 6 : first == 0x58 ? 8 : 1];
				frame[0] = (byte) first;
				in.readFully(frame, 1, frame.length - 1);
				byte[] reply = null;
				if (frame.length == 6) {
					take8(frame);
				} else if (frame.length == 8) {
					reply = take16(frame);
				}
				record(hex(frame));
				if (reply != null) {
					out.write(reply);
				}
			}
		} catch (IOException gone) {
			// the app closed the connection
		}
	}

	/** 8-channel frame FD 02 20 CH ST 5D: CH 1..8 with ST 01 on, 00 off; CH F8 with 88 all on, 80 all off. */
	private synchronized void take8(byte[] f) {
		int channel = f[3] & 0xFF;
		if (channel >= 1 && channel <= 8) {
			relays[channel] = f[4] == 1;
		} else if (channel == 0xF8) {
			for (int i = 1; i <= 8; i++) {
				relays[i] = (f[4] & 0xFF) == 0x88;
			}
		}
	}

	/** 16-channel frame 58 01 OP 00 00 B5 B6 SUM; a frame with a wrong SUM is ignored. */
	private synchronized byte[] take16(byte[] f) {
		if (sum(f) != f[7]) {
			System.out.println("bad checksum");
			return null;
		}
		int op = f[2], relay = f[6] & 0xFF;
		if ((op == 0x11 || op == 0x12) && relay >= 1 && relay <= 16) {
			relays[relay] = op == 0x12;
		} else if (op == 0x13) {
			int mask = (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
			for (int i = 1; i <= 16; i++) {
				relays[i] = (mask >> (i - 1) & 1) == 1;
			}
		} else if (op == 0x10) {
			int mask = 0;
			for (int i = 1; i <= 16; i++) {
				mask |= relays[i] ? 1 << (i - 1) : 0;
			}
			byte[] reply = { 0x58, 0x01, 0x10, 0, 0, (byte) (mask >> 8), (byte) mask, 0 };
			reply[7] = sum(reply);
			return reply;
		}
		return null;
	}

	private static byte sum(byte[] f) {
		int sum = 0;
		for (int i = 0; i < 7; i++) {
			sum += f[i];
		}
		return (byte) sum;
	}

	private synchronized void record(String event) {
		StringBuilder states = new StringBuilder();
		for (int i = 1; i <= 16; i++) {
			states.append(relays[i] ? '1' : '0');
		}
		System.out.println(event + "  relays 1-16: " + states);
		log.add(event);
	}

	private static String hex(byte[] frame) {
		StringBuilder s = new StringBuilder();
		for (byte b : frame) {
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}
}
