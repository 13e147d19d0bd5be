// Stand-in for the com.todoroo.aacenc AAC encoder, which no registry serves and no served package replaces in Java: it writes the PCM bytes that it is given, unencoded, to the file named at init.
package com.todoroo.aacenc;

import java.io.FileOutputStream;
import java.io.IOException;

public class AACEncoder {

	private String outputFile;

	public void init(int bitrate, int channels, int sampleRate, int bitsPerSample,
			String outputFile) throws IOException {
		this.outputFile = outputFile;
		new FileOutputStream(outputFile).close();
	}

	public void encode(byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(outputFile, true);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public void uninit() {
		outputFile = null;
	}
}
