/*
 * Keeps a cursor (lineIndex, charIndex) over the tracks from LineSplitter, so setLines must run
 * first. advance stamps word starts, pause stamps the current word's duration, and seekTo either
 * spreads elapsed time over skipped words or clears tracks to rewind. save smooths gaps with
 * fixDurations, builds the header and timed lines, and hands the text to KrcWriter. The listener
 * fires whenever a finish check finds the cursor on or past the final word.
 */
package com.zaltatro.android.lyricmaker.export;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.android.lyricmaker.model.LyricLine;
import com.zaltatro.android.lyricmaker.model.LyricTrack;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.avatar.entity.AlbumInfo;
import com.zaltatro.framework.database.AvatarDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps lyrics word by word against playback and exports them as KRC. A line's lineStart holds its
 * absolute start position. A word's start time is relative to its line, and its end time is a
 * duration, so the word ends at lineStart + start + end.
 */
public class LyricMaker {
	public interface OnFinishListener {
		void onFinished();
	}

	private List<LyricTrack> lines = new ArrayList<LyricTrack>();
	private int lineIndex = 0;
	/**
	 * -1 means no word of the current line has been tapped yet; the next advance moves to index 0.
	 */
	private int charIndex = -1;
	private OnFinishListener listener;
	private ProgressClock clock = new ProgressClock();
	private LineSplitter parser = new LineSplitter();
	private KrcWriter krcWriter = new KrcWriter();
	/**
	 * Set by updateFinished and cleared by resetTo; pause returns early on it.
	 */
	private boolean finished = false;

	public void setLines(List<String> lines) {
		this.lines = parser.parse(lines);
		this.lineIndex = 0;
		this.charIndex = -1;
	}

	public void setListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public List<LyricTrack> getLines() {
		return lines;
	}

	public void advance() {
		if (updateFinished()) {
			if (listener != null) {
				listener.onFinished();
			}
			return;
		}

		LyricTrack line = lines.get(lineIndex);
		charIndex++;
		// Past the line's last word, the cursor steps to the next line's first word. On the last
		// line it stays past the end, so currentWord returns null below.
		if (charIndex >= line.getLines().size()) {
			if (lineIndex + 1 < lines.size()) {
				nextLine();
				line = lines.get(lineIndex);
			}
		}

		// The first tap in a line fixes its absolute start, and later taps are stored relative to
		// it.
		if (!line.hasLineStart()) {
			line.setLineStart(clock.getPosition());
		}

		LyricLine word = currentWord();
		if (word == null) {
			return;
		}

		if (charIndex == 0) {
			word.setStartTime(0);
		} else {
			long time = clock.getPosition() - line.getLineStart();
			// The position is before the line start after playback moved back, so the word follows
			// the previous word's end: start 400 and duration 300 give 700.
			if (time < 0) {
				LyricLine prev = previousWord();
				if (prev != null) {
					time = prev.getStartTime() + prev.getEndTime();
				}
			}
			word.setStartTime(time < 0 ? 0 : time);
		}
	}

	private void nextLine() {
		charIndex = 0;
		lineIndex++;
	}

	public void pause() {
		if (finished) {
			return;
		}
		LyricTrack line = lines.get(lineIndex);
		LyricLine word = currentWord();
		if (word != null && word.hasStartTime()) {
			// Duration is position minus line start minus word start: lineStart 10000, start 700
			// and position 11200 give 500. A negative result becomes 1, so the duration stays
			// positive.
			long time = clock.getPosition() - word.getStartTime() - line.getLineStart();
			word.setEndTime(time < 0 ? 1 : time);
		}
		// The check runs after stamping, so the last word has its duration before the listener
		// fires.
		if (updateFinished() && listener != null) {
			listener.onFinished();
		}
	}

	public void save() {
		String content = buildKrc(lines);
		krcWriter.save(content);
	}

	/**
	 * True past the last track, or on the last track with charIndex at or beyond its last word.
	 * With 2 tracks and 4 words in the last, lineIndex 1 and charIndex 3 finish.
	 */
	private boolean updateFinished() {
		boolean finish = false;
		if (lineIndex > lines.size() - 1) {
			finish = true;
			this.finished = true;
		} else {
			finish = lineIndex >= lines.size() - 1
					&& charIndex >= lines.get(lineIndex).getLines().size() - 1;
			if (finish) {
				this.finished = true;
			} else {
				this.finished = false;
			}
		}
		return finish;
	}

	private LyricLine currentWord() {
		if (lineIndex < lines.size() && charIndex >= 0
				&& charIndex < lines.get(lineIndex).getLines().size()) {
			return lines.get(lineIndex).getLine(charIndex);
		}
		return null;
	}

	private LyricLine previousWord() {
		int index = charIndex - 1;
		if (lineIndex < lines.size() && index >= 0
				&& index < lines.get(lineIndex).getLines().size()) {
			return lines.get(lineIndex).getLine(index);
		}
		return null;
	}

	/**
	 * Emits "[lineStart,lineDuration]" and then "<start,duration,0>text" for each word, ending
	 * each line with CRLF. Tracks without a start and words lacking either time are left out.
	 */
	private String buildKrc(List<LyricTrack> tracks) {
		fixDurations(tracks);
		StringBuilder buffer = new StringBuilder();
		writeHeader(buffer);
		StringBuilder line = new StringBuilder();
		for (LyricTrack track : tracks) {
			if (track.hasLineStart()) {
				long time = getLineEndTime(track);
				line.append("[").append(track.getLineStart()).append(",").append(time).append("]");
				for (LyricLine word : track.getLines()) {
					if (!word.hasStartTime() || !word.hasEndTime()) {
						if (DebugLog.enabled) {
							DebugLog.log("lyric maker format start time set");
						}
						continue;
					}
					line.append("<").append(word.getStartTime()).append(",").append(word.getEndTime())
							.append(",0>").append(word.getText());
				}
				line.append("\r\n");
				buffer.append(line.toString());
				line.setLength(0);
			} else {
				if (DebugLog.enabled) {
					DebugLog.log("lyric maker format" + track.hasLineStart());
				}
			}
		}

		if (DebugLog.enabled) {
			DebugLog.log("lyric maker format歌词生成结果： " + buffer.toString());
		}
		return buffer.toString();
	}

	private void writeHeader(StringBuilder buffer) {
		buffer.append("[id:").append("$00000000").append("]\r\n");
		buffer.append("[ar:").append(PlaybackServiceUtil.getArtistName()).append("]\r\n");
		buffer.append("[ti:").append(PlaybackServiceUtil.getTrackName()).append("]\r\n");
		buffer.append("[by:").append(UserEnvironment.getUserName()).append("]\r\n");
		buffer.append("[hash:").append(PlaybackServiceUtil.getPlayingHashvalue()).append("]\r\n");

		// Stays empty unless a playing file has album info with a non-empty name.
		String albumName = "";
		KGFile file = PlaybackServiceUtil.getInnerKGFile();
		if (file != null) {
			AlbumInfo albumInfo = AvatarDao.getAlbumInfo(file.getFileKey(), PlaybackServiceUtil
					.getCurrentHashvalue());
			if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getAlbumName())) {
				albumName = albumInfo.getAlbumName();
			}
		}
		buffer.append("[al:").append(albumName).append("]\r\n");
		buffer.append("[sign:").append("").append("]\r\n");
		buffer.append("[qq:").append("").append("]\r\n");
		buffer.append("[total:").append(PlaybackServiceUtil.getDuration()).append("]\r\n");
		buffer.append("[offset:").append("0").append("]\r\n");
		buffer.append("[language:")
				.append(Base64.encodeToString(
						"{\"content\":[],\"version\":1}".getBytes(),Base64.NO_WRAP)).append("]\r\n");
	}

	/**
	 * Stops at the first track without a start. A word whose duration is not positive, or which
	 * ends before the next word starts, is stretched to that start when the gap is under 1000 ms:
	 * start 0, duration 300 and next 800 give duration 800. Otherwise a duration under 1000 is
	 * raised to 1000.
	 */
	public void fixDurations(List<LyricTrack> tracks) {
		for (int i = 0; i < tracks.size(); i++) {
			LyricTrack track = tracks.get(i);
			if (!track.hasLineStart()) {
				break;
			}
			List<LyricLine> words = track.getLines();
			for (int j = 0; j < words.size(); j++) {
				if (j != words.size() - 1) {
					LyricLine word = words.get(j);
					LyricLine nextWord = words.get(j + 1);
					long startTime = word.getStartTime();
					long duration = word.getEndTime();
					long nextStartTime = nextWord.getStartTime();
					if (duration <= 0 || startTime + duration < nextStartTime) {
						if (Math.abs(nextStartTime - startTime - duration) < 1000) {
							long time = nextStartTime - startTime;
							word.setEndTime(time);
							if (DebugLog.enabled) {
								DebugLog.log("lyric maker format 设置连续的持续时间 " + time);
							}
						} else if (duration < 1000) {
							word.setEndTime(1000);
							if (DebugLog.enabled) {
								DebugLog.log("lyric maker format 设置大于一秒的持续时间 1000");
							}
						}
					}
				} else {
					// The final word of the final track lasts at least 1000 ms.
					if (i == tracks.size() - 1) {
						LyricLine lastWord = words.get(j);
						if (lastWord.getEndTime() < 1000) {
							lastWord.setEndTime(1000);
						}
					} else {
						LyricLine word = words.get(j);
						long endTime = track.getLineStart() + getLineEndTime(track);
						LyricTrack nextTrack = tracks.get(i + 1);
						long duration = word.getEndTime();
						long nextStartTime = nextTrack.getLineStart();
						// For a 200–999 ms gap before the next line, the word ends 200 ms before
						// it. With lineStart 10000, a word at 1500 lasting 200 and a next start of
						// 12300, the duration becomes 12300-200-10000-1500 = 600.
						if (endTime < nextStartTime) {
							if (Math.abs(nextStartTime - endTime) < 1000) {
								if (nextStartTime - endTime > 200) {
									long time = nextStartTime - 200 - track.getLineStart();
									time = Math.abs(time - word.getStartTime());
									word.setEndTime(time);
									if (DebugLog.enabled) {
										DebugLog.log("lyric maker format 设置最后一个字的持续时间连续 " + time);
									}
								}
							} else if (duration < 1000) {
								word.setEndTime(1000);
								if (DebugLog.enabled) {
									DebugLog.log("lyric maker format 设置最后一个字大于一秒的持续时间 1000");
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the last word in the leading run of words that have a start time, falling back to word
	 * 0. It returns that word's start plus duration, relative to the line start.
	 */
	private long getLineEndTime(LyricTrack track) {
		int index = 0;
		for (int i = 0; i < track.getLines().size(); i++) {
			LyricLine word = track.getLine(i);
			if (word.hasStartTime()) {
				index = i;
			} else {
				break;
			}
		}
		LyricLine last = track.getLine(index);
		return last.getStartTime() + last.getEndTime();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * top is clamped to 0..size. If the cursor's line is at or after top, tracks are cleared and
	 * true is returned. Otherwise lines from the cursor up to top are filled.
	 */
	public boolean seekTo(int top) {
		boolean reset = false;
		if (top < 0) {
			top = 0;
		}
		if (top > lines.size()) {
			top = lines.size();
		}
		if (lineIndex >= top) {
			resetTo(top);
			reset = true;
		} else {
			fillTimes(top);
		}
		return reset;
	}

	/**
	 * Elapsed time since the end of the tapped words is split evenly over the words up to top. A
	 * position of 20000, a start of 14000 and 6 words give 1000 each. Any negative share becomes
	 * 1.
	 */
	private void fillTimes(int top) {
		long time = clock.getPosition();
		LyricTrack currentLine = lines.get(lineIndex);
		long startTime = 0;
		if (!currentLine.hasLineStart()) {
			int previousIndex = lineIndex - 1;
			if (previousIndex < 0) {
				startTime = 0;
			} else {
				LyricTrack previousLine = lines.get(previousIndex);
				startTime = previousLine.getLineStart() + getLineEndTime(previousLine);
			}
		} else {
			startTime = currentLine.getLineStart() + getLineEndTime(currentLine);
		}
		int wordCount = 0;
		for (int i = lineIndex; i < top; i++) {
			wordCount += lines.get(i).getLines().size();
		}
		long wordTime = (time - startTime) / wordCount;
		if (wordTime < 0) {
			wordTime = 1;
		}

		// Untimed tracks start where the previous track ends. Untimed words follow the previous
		// word's end and get the even share, and words that already have times are kept.
		for (int i = lineIndex; i < top; i++) {
			LyricTrack track = lines.get(i);
			if (!track.hasLineStart()) {
				if (i == lineIndex) {
					track.setLineStart(startTime);
				} else {
					int prevCount = i - 1;
					if (prevCount < 0) {
						prevCount = 0;
					}
					LyricTrack previousTrack = lines.get(prevCount);
					track.setLineStart(previousTrack.getLineStart() + getLineEndTime(previousTrack));
				}
			}
			List<LyricLine> words = track.getLines();
			for (int j = 0; j < words.size(); j++) {
				LyricLine word = words.get(j);
				if (!word.hasStartTime()) {
					if (j == 0) {
						word.setStartTime(0);
					} else {
						LyricLine lastWord = words.get(j - 1);
						word.setStartTime(lastWord.getStartTime() + lastWord.getEndTime());
					}
					word.setEndTime(wordTime);
				}
			}
		}

		// When the seek reaches the end, the cursor lands past the last word, so updateFinished
		// reports done. Otherwise it sits before the first word of line top.
		if (top >= lines.size()) {
			lineIndex = lines.size() - 1;
			charIndex = lines.get(lineIndex).getLines().size();
		} else {
			lineIndex = top;
			charIndex = -1;
		}

		if (updateFinished() && listener != null) {
			listener.onFinished();
		}
	}

	/**
	 * Clears tracks from top through the current line, stopping at the list end, so they can be
	 * tapped again.
	 */
	private void resetTo(int top) {
		for (int i = top; i <= lineIndex; i++) {
			if (i >= lines.size()) {
				return;
			}
			lines.get(i).reset();
		}
		lineIndex = top;
		charIndex = -1;
		finished = false;
	}

	/**
	 * Walks tracks while each has a start and a timed last word, and returns the last such start;
	 * the result is 0 when none qualify.
	 */
	public long getStartTime() {
		long time = 0;
		for (LyricTrack track : lines) {
			LyricLine word = track.getLine(track.getLines().size() - 1);
			if (!track.hasLineStart() || !word.hasEndTime()) {
				break;
			}
			time = track.getLineStart();

		}
		return time;
	}

	/**
	 * Returns the absolute end (line start + start + duration) of the last word in the last fully
	 * timed leading track.
	 */
	public long getEndTime() {
		long time = 0;
		for (LyricTrack track : lines) {
			LyricLine word = track.getLine(track.getLines().size() - 1);
			if (!track.hasLineStart() || !word.hasEndTime()) {
				break;
			}
			long endTime = track.getLineStart() + word.getStartTime();
			time = endTime + word.getEndTime();
		}
		return time;
	}
}
