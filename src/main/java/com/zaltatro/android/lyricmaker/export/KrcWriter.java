/*
 * Turns lyric text into KRC file bytes and writes them to disk. encode deflates the text's bytes
 * in the platform default charset, prefixes the unmasked ASCII header "krc1" and XOR-masks the
 * compressed bytes. save writes that output to a path under StoragePaths.KRC_DIR that is named
 * from the playing track's name and hash.
 */
package com.zaltatro.android.lyricmaker.export;

import com.jcraft.jzlib.DataZipUtil;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.common.constant.StoragePaths;
import com.zaltatro.common.utils.FileWriterUtil;
import com.zaltatro.framework.lyric.LyricCrypto;

import java.util.zip.Deflater;

public class KrcWriter {
	public String save(String lrcContents) {
		byte[] fileContent = encode(lrcContents);
		String path = buildFilePath();
		FileWriterUtil.createFile(path, 1);
		FileWriterUtil.writeBytes(path, fileContent);
		return path;
	}

	public byte[] encode(String lrcContents) {
		byte[] compressed = DataZipUtil.zip(lrcContents.getBytes(), Deflater.DEFAULT_COMPRESSION);
		int size = compressed.length;
		byte[] fileContent = new byte[size + 4];
		fileContent[0] = 'k';
		fileContent[1] = 'r';
		fileContent[2] = 'c';
		fileContent[3] = '1';
		for (int i = 0; i < size; i++) {
			// Compressed byte i is paired with table entry i mod 16, so byte 17 uses entry 1.
			fileContent[i + 4] = (byte) (compressed[i] ^ LyricCrypto.KEY_TABLE[i % 16]);
		}
		return fileContent;
	}

	public static String buildFilePath() {
		return StoragePaths.KRC_DIR + PlaybackController.getInstance().getTrackName() + "-"
				+ PlaybackController.getInstance().getPlayingHashvalue() + ".krc";
	}
}
