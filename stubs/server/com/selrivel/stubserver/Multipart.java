// Stand-in server: reads a multipart/form-data body into the request's params and files.
package com.selrivel.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {
	static void parse(byte[] body, String type, StubServer.Request r) {
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = param(head, "name");
			if (param(head, "filename") != null) {
				r.files.put(name, content);
			} else {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	/** A parameter of the part's Content-Disposition, quoted or not, or null. */
	private static String param(String head, String key) {
		// Only a parameter written after a semicolon and exactly one space is found, whereas
		// multipart/form-data part headers may put other whitespace, or none, between them.
		int i = head.indexOf("; " + key + "=");
		if (i < 0) {
			return null;
		}
		i += key.length() + 3;
		if (head.charAt(i) == '"') {
			return head.substring(i + 1, head.indexOf('"', i + 1));
		}
		int end = i;
		while (end < head.length() && ";\r\n".indexOf(head.charAt(end)) < 0) {
			end++;
		}
		return head.substring(i, end);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
