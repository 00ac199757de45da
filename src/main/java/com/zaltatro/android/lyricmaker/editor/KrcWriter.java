/*
 * Turns lyric text into a compressed, key-scrambled byte file and writes it into the lyric maker
 * directory, named after what is currently playing. save runs encode first, then buildFileName,
 * then creates and fills the file and returns its path.
 */
package com.zaltatro.android.lyricmaker.editor;

import com.jcraft.jzlib.DataZipUtil;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.PlaySourceType;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.framework.lyric.LyricCodec;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.zip.Deflater;

public class KrcWriter {
	public String save(String lrc) {
		byte[] krc = encode(lrc);
		String fileName = buildFileName();
		FileUtil.createFile(fileName, 1);
		FileUtil.writeBytes(fileName, krc);
		return fileName;
	}

	/**
	 * Alternate sources are named by source id instead of track hash. The prefix is the
	 * playing song's display name made file-safe.
	 */
	public static String buildFileName() {

		String lrcName;
		if (PlaySourceType.fromValue(PlaybackServiceUtil.getCurrentSourceValue()) == PlaySourceType.ALTERNATE) {
			lrcName = PlaybackServiceUtil.getCurrentSourceId();
		} else {
			lrcName = PlaybackServiceUtil.getCurrentHash();
		}


		return CommonConstants.LYRIC_MAKER_DIR
				+ StringUtil.toSafeName(PlaybackController.getInstance()
						.getDisplayName()) + "-" + lrcName + ".krc";
	}

	public byte[] encode(String lrc) {
		byte[] gzipData = DataZipUtil.zip(lrc.getBytes(),
				Deflater.DEFAULT_COMPRESSION);
		// The output is four fixed header bytes followed by the compressed data, so it is always
		// exactly four bytes longer than the compressed data.
		byte[] krcData = new byte[gzipData.length + 4];
		krcData[0] = 107;
		krcData[1] = 114;
		krcData[2] = 99;
		krcData[3] = 49;

		for (int j = 0; j < gzipData.length; j++) {
			// Each compressed byte is XORed with one of the first 16 entries of
			// LyricCodec.XOR_KEY, cycling by position, so compressed byte 17 reuses entry 1.
			krcData[j + 4] = (byte) (gzipData[j] ^ LyricCodec.XOR_KEY[j % 16]);
		}

		return krcData;
	}
}
