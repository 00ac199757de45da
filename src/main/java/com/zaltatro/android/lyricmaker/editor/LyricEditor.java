/*
 * Steps a cursor through parsed lyric lines word by word as the user taps along with playback,
 * stamping each word's start and end from the player position, then formats the timed lines under
 * a header block and hands the text to KrcWriter to save. loadLines must run first. advanceChar
 * marks the next word's start and stopCurrent its end, while seekTo, replaceCurrentLine and
 * deleteCurrentLine move the cursor and fill or clear times. Line start times are absolute player
 * positions; word start times are offsets from their line's start, and word end times hold
 * durations rather than end points.
 */
package com.zaltatro.android.lyricmaker.editor;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.android.lyricmaker.state.LyricSentence;
import com.zaltatro.android.lyricmaker.state.LyricWord;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.avatar.entity.AlbumInfo;
import com.zaltatro.framework.database.AlbumInfoDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class LyricEditor {
	/**
	 * 文件行数据
	 */
	private List<LyricSentence> lines = new ArrayList<>();

	private int lineIndex = 0; // 行编号

	/**
	 * lineIndex and charIndex together form the cursor; charIndex -1 means before the first word
	 * of the line, so the next advanceChar lands on word 0.
	 */
	private int charIndex = -1; // 字编号

	private PlayTimeSource timeSource = new PlayTimeSource();

	private Callback listener;

	private LyricParser parser = new LyricParser(); // 语句解析类

	private KrcWriter writer = new KrcWriter(); // krc写入类

	public interface Callback {
		void onFinished();
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public void loadLines(List<String> txtLines) {
		lines = parser.parseLines(txtLines);
		this.lineIndex = 0;
		this.charIndex = -1;
	}

	public List<LyricSentence> getLines() {
		return lines;
	}

	/**
	 * Once the cursor sits on the last word of the last line, further taps only report onFinished
	 * and move nothing.
	 */
	public void advanceChar() {
		// 如果结束
		if (checkFinished()) {
			if (listener != null) {
				listener.onFinished();
			}
			return;
		}

		LyricSentence currentLine = lines.get(lineIndex);
		charIndex++;
		// 当行结束时候进行换行
		if (charIndex >= currentLine.getWords().size()) {
			if (lineIndex + 1 < lines.size()) {
				advanceLine();
				currentLine = lines.get(lineIndex);
			}
		}

		// 设置start时间
		if (!currentLine.isStarted()) {
			currentLine.setStartTime(timeSource.getTime());
		}

		LyricWord currentWord = currentChar();
		if (currentWord != null) {
			long startTime = 0;
			// The first word of a line always starts at offset 0, which is the line start itself.
			if (charIndex == 0) {
				startTime = 0;
			} else {
				// 相对行开始时间计算开始时间
				startTime = timeSource.getTime() - currentLine.getStartTime();
				// A negative offset means playback went back behind the line start; the word is
				// then placed right after the previous word, so a previous start of 300 with
				// duration 200 gives 500, and anything still negative is clamped to 0.
				if (startTime < 0) {// 如果开始时间小于零
					LyricWord lastWord = previousChar();
					if (lastWord != null) {
						startTime = lastWord.getStartTime()
								+ lastWord.getEndTime();// 设置为上一个字的结束时间。
					}
				}
				if (startTime < 0) {
					startTime = 0;
				}
			}
			currentWord.setStartTime(startTime);
		}
	}

	/**
	 * 移到新的行
	 */
	private void advanceLine() {
		charIndex = 0;
		lineIndex++;
	}

	public void stopCurrent() {
		// Once checkFinished has marked the end, further releases leave the last word's duration
		// untouched.
		if (this.finished) {
			return;
		}

		LyricSentence currentLine = lines.get(lineIndex);
		LyricWord currentWord = currentChar();
		if (currentWord != null) {
			if (currentWord.hasStartTime()) { // 如果start time到了，设置end time.
				// The duration is the player position minus the word's absolute start, that is
				// line start plus offset: line start 10000, offset 500 and position 10800 give
				// 300.
				long endTime = timeSource.getTime()
						- currentWord.getStartTime()
						- currentLine.getStartTime();
				// A negative duration, caused by playback moving back, is set to 1 instead of
				// being kept.
				if (endTime < 0) {
					endTime = 1;
				}
				currentWord.setEndTime(endTime);
			}
		}

		// 检查结束
		if (checkFinished()) {
			if (listener != null) {
				listener.onFinished();
			}
		}
	}

	public void save() {
		// Building the text runs fixDurations, which rewrites the durations on the LyricWord
		// objects held in lines, not on a copy.
		String outStr = buildLrc(lines);
		writer.save(outStr);
	}

	/**
	 * 检测结束 这个仅仅是简单检测靠近最后一个字
	 */
	private boolean finished = false;

	/**
	 * True when lineIndex is past the last line, or on the last line with charIndex at or after
	 * its last word; the answer is also stored in finished. With 4 lines and a last line of 3
	 * words, lineIndex 3 with charIndex 2 gives true, and charIndex 1 gives false.
	 */
	private boolean checkFinished() {
		boolean isLast = false; // charIndex 指向最后点击的编号字

		if (lineIndex > lines.size() - 1) { // 越过行编辑的数组
			isLast = true;
		} else if (lineIndex >= lines.size() - 1) {
			LyricSentence currentLine = lines.get(lineIndex);
			// 判断charIndex 是不是指向最后一个字
			if (charIndex >= currentLine.getWords().size() - 1) { // 指向当前的最后一个字
																	// ,或者编号字超过数组最大长度
				isLast = true;
			} else {
				isLast = false;
			}
		} else {
			isLast = false;
		}

		if (isLast) {
			finished = true;
		} else {
			finished = false;
		}

		return isLast;
	}

	/**
	 * 获得当前字
	 * 
	 * @return 当前字，没有时为null
	 */
	private LyricWord currentChar() {
		LyricWord currentWord = null;
		// Returns null while charIndex is -1, past the line's words, or lineIndex is out of range.
		if ((lineIndex < lines.size()) && (charIndex >= 0)
				&& (charIndex < lines.get(lineIndex).getWords().size())) {
			currentWord = lines.get(lineIndex).getWord(charIndex);
		}

		return currentWord;
	}

	/**
	 * 获得上一个字
	 * 
	 * @return 上一个字，没有时为null
	 */
	private LyricWord previousChar() {
		int previousCharIndex = charIndex - 1;
		LyricWord previousWord = null;
		if ((lineIndex < lines.size()) && (previousCharIndex >= 0)
				&& (previousCharIndex < lines.get(lineIndex).getWords().size())) {
			previousWord = lines.get(lineIndex).getWord(previousCharIndex);
		}

		return previousWord;
	}


	/**
	 * 生成歌词文本
	 *
	 * @param sentences
	 * 		歌词句子列表
	 * @return 生成的歌词文本
	 */
	private String buildLrc(List<LyricSentence> sentences) {
		fixDurations(sentences);

		StringBuilder builder = new StringBuilder();
		appendHeader(builder); // 生成头信息

		StringBuilder sb = new StringBuilder();

		for (LyricSentence sentence : sentences) {
			// 句子没开始，不必理会
			if (!sentence.isStarted()) {
				if (LogUtil.isDebug)
					LogUtil.debug("lyric maker format" + sentence.isStarted());
				continue;
			}

			// Each line is written as [start,end] with end the line-relative offset from
			// getLineEnd, then <offset,duration,0>text for each timed word; a line at 12000 whose
			// last timed word sits at 800 for 400 gives [12000,1200].
			long end = getLineEnd(sentence);

			sb.append("[");
			sb.append(sentence.getStartTime());
			sb.append(",");
			sb.append(end);
			sb.append("]");

			for (LyricWord word : sentence.getWords()) {
				// Words missing either time are left out, but the rest of the line is still
				// written.
				if (!word.hasStartTime() || !word.hasEndTime()) {
					if (LogUtil.isDebug)
						LogUtil.debug("lyric maker format start time set");
					continue;
				}
				sb.append("<");
				sb.append(word.getStartTime());
				sb.append(",");
				sb.append(word.getEndTime());
				sb.append(",");
				sb.append("0");
				sb.append(">");
				sb.append(word.getText());
			}

			sb.append("\r\n");
			builder.append(sb.toString());
			// sb is reused for every line, so it is cleared after its text is copied into builder.
			sb.setLength(0);
		}
		if (LogUtil.isDebug)
			LogUtil.debug("lyric maker format歌词生成结果： " + builder.toString());
		return builder.toString();
	}

	/**
	 * 添加头部数据
	 */
	private void appendHeader(StringBuilder builder) {
		// [id:$00000000]
		builder.append("[id:");
		builder.append("$00000000");
		builder.append("]\r\n");

		// [ar:歌手]
		builder.append("[ar:");
		builder.append(PlaybackServiceUtil.getCurrentArtistName());
		builder.append("]\r\n");

		// [ti:歌词测试]
		builder.append("[ti:");
		builder.append(PlaybackServiceUtil.getCurrentTrackName());
		builder.append("]\r\n");

		// [by:制作者]
		builder.append("[by:");
		String editer = CommonEnvManager.getNickName();
		builder.append(editer);
		builder.append("]\r\n");

		// [hash:此资源hash文件]
		builder.append("[hash:");
		String strHash = PlaybackServiceUtil.getCurrentHash();
		builder.append(strHash);
		builder.append("]\r\n");

		// [al:此资源这专辑]
		builder.append("[al:");
		// The album tag stays empty when no file is playing or the lookup finds no name.
		KGFile file = PlaybackServiceUtil.getCurrentKGFile();
		String album = "";
		if (file != null) {
			AlbumInfo bean = AlbumInfoDao.queryAlbumInfo(file.getAlbumKey(),
					PlaybackServiceUtil.getCurrentAlbumKey());
			if (bean != null && !TextUtils.isEmpty(bean.getAlbumName()))
				album = bean.getAlbumName();
		}
		builder.append(album);
		builder.append("]\r\n");

		builder.append("[sign:");
		builder.append("");
		builder.append("]\r\n");

		builder.append("[qq:");
		builder.append("");
		builder.append("]\r\n");

		// [total:歌词长度]
		builder.append("[total:");
		builder.append(PlaybackServiceUtil.getCurrentDuration());
		builder.append("]\r\n");

		builder.append("[offset:");
		builder.append("0");
		builder.append("]\r\n");

		builder.append("[language:");
		// The language tag carries a Base64-encoded JSON object with an empty content list.
		String language = Base64.encodeToString(
				"{\"content\":[],\"version\":1}".getBytes(),
				Base64.NO_WRAP);
		builder.append(language);
		builder.append("]\r\n");
	}



	/**
	 * 修正每个字的持续时间
	 *
	 * @param sentences
	 * 		引用字列表
	 */
	public void fixDurations(List<LyricSentence> sentences) {

		// 主要思路还是检测下一个字的开始时间>当前字的开始时间+持续事时间
		for (int i = 0; i < sentences.size(); i++) {
			// Walks each started line word by word, repairing each word's duration against the
			// next word's start, or for a line's last word against the next line's start; the pass
			// stops at the first unstarted line.
			LyricSentence sentence = sentences.get(i);

			if (!sentence.isStarted()) {
				break;
			}

			List<LyricWord> words = sentence.getWords();
			for (int j = 0; j < words.size(); j++) {
				if (j == words.size() - 1) {

					// The last word of the last line is raised to at least 1000 ms, and the whole
					// pass ends there.
					if (i == sentences.size() - 1) { // 结束句子
						LyricWord word = words.get(j);
						if (word.getEndTime() < 1000) {
							word.setEndTime(1000);
						}

						// 结束把整个流程结束了
						return;
					}

					// 不是最后一行时，检查和下一行的间隔
					LyricWord word = words.get(j);
					long wordEnd = getLineEnd(sentence);
					// wordEnd is the line-relative end offset and lineEnd the matching absolute
					// position.
					long lineEnd = sentence.getStartTime() + wordEnd;

					LyricSentence nextSentence = sentences.get(i + 1);
					long currentWordEndTime = word.getEndTime();
					long nextSentenceStartTime = nextSentence.getStartTime();

					if (lineEnd < nextSentenceStartTime) {
						// 如果获得差异也在1秒之内
						if (Math.abs(nextSentenceStartTime - lineEnd) < 1000) {
							// When the next line starts less than 1 second after this line ends
							// and the gap exceeds 200 ms, the last word is stretched to end 200 ms
							// before it: line at 10000, word at 800 for 300 and next line at 11500
							// give a gap of 400 and a duration of 11500 - 200 - 10000 - 800 = 500.
							if (nextSentenceStartTime - lineEnd > 200) {// 如果差长度大于200ms.

								long correctLength = Math.abs(nextSentenceStartTime
										- 200
										- sentence.getStartTime()
										- word.getStartTime());
								word.setEndTime(correctLength);

								if (LogUtil.isDebug)
									LogUtil.debug("lyric maker format 设置最后一个字的持续时间连续 "
											+ correctLength);
							}

						}
						// 持续时间小于1秒，设为1秒
						else if (currentWordEndTime < 1000) {
							// Reached when the gap to the next line is 1 second or more; only a
							// duration under 1000 is changed, and it is raised to 1000.
							word.setEndTime(1000);
							if (LogUtil.isDebug)
								LogUtil.debug("lyric maker format 设置最后一个字大于一秒的持续时间 1000");
						}

					}

					break; // 该行处理完毕
				}

				// 不是行中最后一个字
				LyricWord word = words.get(j);
				LyricWord nextWord = words.get(j + 1);

				// 判断word是否需要修复
				long wordStartTime = word.getStartTime();
				long wordLength = word.getEndTime();
				long nextWordStartTime = nextWord.getStartTime();

				// A positive duration that reaches or overlaps the next word's start is kept as it
				// is.
				if (wordLength > 0
						&& (wordStartTime + wordLength >= nextWordStartTime)) {
					continue; // 持续时间正常，无需修复

				}

				// 差异在1秒之内时，延长到下一个字的开始时间
				if (Math.abs(nextWordStartTime - wordStartTime - wordLength) < 1000) {
					// A gap under 1 second, or a zero or negative duration close to the next word,
					// is closed by ending the word where the next one begins: start 200, duration
					// 100 and next start 600 give 400.
					long correctLength = nextWordStartTime - wordStartTime;

					word.setEndTime(correctLength);
					if (LogUtil.isDebug)
						LogUtil.debug("lyric maker format 设置连续的持续时间 "
								+ correctLength);
				} else {

					if (wordLength < 1000) { // 持续时间小于1秒，设为1秒
						word.setEndTime(1000);
						if (LogUtil.isDebug)
							LogUtil.debug("lyric maker format 设置大于一秒的持续时间 1000");
					}
				}
			}
		}
	}

	/**
	 * 获得line的结束时间
	 * 
	 * @param s
	 *            引用一个字语句
	 * @return long类型的结束时间
	 */
	private long getLineEnd(LyricSentence s) {
		// Finds the last word of the unbroken run of timed words from the start of the line and
		// returns its offset plus duration, the line-relative end; with no timed words it uses
		// word 0, so the line needs at least one word.
		int count = 0;
		// 从头开始找最后一个连续有开始时间的字
		for (int i = 0; i < s.getWords().size() && s.getWord(i).hasStartTime(); i++) {
			count = i;
		}

		LyricWord lastWord = s.getWord(count);
		long wordStartTime = lastWord.getStartTime();
		long wordEndTime = lastWord.getEndTime();
		return wordStartTime + wordEndTime;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 跳转进度条回调
	 * 
	 * @param line
	 *            线编号
	 * @return true 表示向前跳转并重置，false表示向后跳转
	 */
	public boolean seekTo(int line) {

		boolean backSeek = false; // 是否前项跳转

		// line is clamped to 0..lines.size(), where lines.size() stands for past the last line.
		if (line < 0) {
			line = 0;
		}

		if (line > lines.size()) {
			line = lines.size();
		}

		// Seeking to the current line or earlier clears timing from the target through the current
		// line; seeking forward fills the skipped lines with evenly spread times instead.
		if (lineIndex >= line) { // 点击前项, 重置
			backSeek = true;
			resetTo(line);
		} else {
			distributeTimes(line); // 后面跳转重置
		}

		return backSeek;
	}

	/**
	 * 向后跳转时，把跳过的各行的字平均分配时间
	 * 
	 * @param newLineIndex
	 *            跳转到的行编号
	 */
	private void distributeTimes(int newLineIndex) {
		long currentTime = timeSource.getTime();
		LyricSentence s = lines.get(lineIndex);
		LyricSentence lastLine = null;
		long lineStart = 0; // 该行开始时间

		// 取该行或者上一行的行的结束时间,或者为0
		if (!s.isStarted()) {
			if (lineIndex - 1 < 0) {// 如果已经越过数组的第一行，重置上一行为0
				lineStart = 0;
			} else {
				lastLine = lines.get(lineIndex - 1);
				long t = lastLine.getStartTime();
				long wordEnd = getLineEnd(lastLine);
				lineStart = t + wordEnd;
			}

		} else {
			long t = s.getStartTime();
			long wordEnd = getLineEnd(s);
			lineStart = t + wordEnd;
		}

		// 统计时间，长度
		int charCount = 0;
		for (int i = lineIndex; i < newLineIndex; ++i) {
			s = lines.get(i);
			charCount += s.getWords().size();
		}
		// The time since lineStart is split evenly over every word in lines lineIndex to
		// newLineIndex - 1, already timed words included in the count: 6000 ms over 12 words gives
		// 500 each.
		long avgCharLen = (currentTime - lineStart) / charCount;
		if (avgCharLen < 0) {
			avgCharLen = 1;
		}

		for (int i = lineIndex; i < newLineIndex; i++) { // lineIndex inclusive
			s = lines.get(i);
			// 重置set 开始时间，均分整个字数持续时间
			if (!s.isStarted()) {
				if (i == lineIndex) {
					// reset the current line start
					s.setStartTime(lineStart);
				} else {

					LyricSentence previousLine = null;

					// 取上一行，最小为第一行
					int previousLineIndex = i - 1;
					if (previousLineIndex < 0) {
						previousLineIndex = 0;
					}

					previousLine = lines.get(previousLineIndex);
					lineStart = previousLine.getStartTime()
							+ getLineEnd(previousLine);
					s.setStartTime(lineStart);
				}
			}

			List<LyricWord> words = s.getWords();
			for (int j = 0; j < words.size(); j++) {

				LyricWord word = words.get(j);
				// Only untimed words are filled; each starts where the previous word ends, or at
				// offset 0 for a first word, and lasts avgCharLen.
				if (!word.hasStartTime()) {
					if (j == 0) {

						word.setStartTime(0);
						word.setEndTime(avgCharLen);
					} else {

						LyricWord previousWord = words.get(j - 1);
						word.setStartTime(previousWord.getStartTime()
								+ previousWord.getEndTime());
						word.setEndTime(avgCharLen);
					}
				}
			}
		}

		// reset the time point to the end of the given line
		if (newLineIndex >= lines.size()) { // totally finished
			lineIndex = lines.size() - 1;
			charIndex = lines.get(lineIndex).getWords().size();

		} else {
			lineIndex = newLineIndex;
			charIndex = -1;
		}

		// check finished
		if (checkFinished() && listener != null) {
			listener.onFinished();
		}
	}

	private void resetTo(int newLineIndex) {
		// Resets each line from the target through the current one; if i runs past the list, the
		// method returns at once without moving the cursor.
		for (int i = newLineIndex; i <= lineIndex; i++) {
			if (i >= lines.size())
				return;
			LyricSentence s = lines.get(i);
			s.reset();
		}

		lineIndex = newLineIndex;
		charIndex = -1;
		finished = false;
	}

	/**
	 * 获得从头连续完成的行中最后一行的开始时间
	 * 
	 * @return long类型的时间
	 */
	public long getStartTime() {
		long lineStart = 0;

		// Stops at the first line that is unstarted or whose last word has no end time, and
		// returns the start of the line before it, or 0.
		for (LyricSentence s : lines) {
			LyricWord lastWord = s.getWord(s.getWords().size() - 1);
			if (!s.isStarted() || !lastWord.hasEndTime()) {
				break;
			}

			lineStart = s.getStartTime();
		}

		return lineStart;
	}

	/**
	 * 获得end time, 就是访问到最后一个有开始时间的字，那么就可以知道该字的开始时间
	 * 
	 * @return long类型的时间
	 */
	public long getEndTime() {
		long lineStart = 0;
		long lineEnd = 0;

		// Returns the absolute end of the last fully timed line in the leading run: start plus
		// last word offset plus duration, so 30000 + 1500 + 400 gives 31900.
		for (LyricSentence s : lines) {
			LyricWord lastWord = s.getWord(s.getWords().size() - 1);
			if (!s.isStarted() || !lastWord.hasEndTime()) {
				break;
			}

			lineStart = s.getStartTime();
			lineEnd = lineStart + lastWord.getStartTime();
			lineEnd = lineEnd + lastWord.getEndTime();
		}

		return lineEnd;
	}
	/**
	 * 返回该字所属的行
	 * 
	 * @return 展示的行编号
	 */
	public int getCurrentLineIndex() {
		// When the next tap would run past the current line's words and another line follows, the
		// next line is reported, matching where advanceChar will move.
		int newCharIndex = charIndex + 1;
		if (newCharIndex >= lines.get(lineIndex).getWords().size()
				&& lineIndex + 1 < lines.size()) {

			return lineIndex + 1;

		} else {
			return lineIndex;
		}

	}

	/**
	 * 获得当前行的歌词文本
	 * 
	 * @return 当前行文本，没有歌词时为null
	 */
	public String getCurrentText() {
		String text = null;
		if (lines == null || lines.isEmpty()) {
			return text;
		}
		int lineIndex = getCurrentLineIndex();
		LyricSentence s = lines.get(lineIndex);
		StringBuilder sb = new StringBuilder();
		for (LyricWord word : s.getWords()) {
			sb.append(word.getText());
		}
		text = sb.toString();
		return text;

	}

	public void replaceCurrentLine(String contentText) {
		// The edited text is re-parsed into untimed words and swapped in at the reported line, so
		// that line loses all its times.
		LyricSentence s = parser.parseLine(contentText);
		int lineIndex = getCurrentLineIndex();
		lines.remove(lineIndex);
		lines.add(lineIndex, s);

		// if changed, reset
		this.lineIndex = lineIndex;
		this.charIndex = -1;

		this.finished = false;

	}

	/**
	 * Removes the line getCurrentLineIndex reports. The next line takes its place with the cursor
	 * before its first word; when it was the last line, the cursor stays on the last word of the
	 * line before, which is then finished.
	 */
	public void deleteCurrentLine() {
		int lineIndex = getCurrentLineIndex();
		lines.remove(lineIndex);
		if (lineIndex < lines.size()) {
			this.lineIndex = lineIndex;
			this.charIndex = -1;
		} else {
			this.lineIndex = lines.size() - 1;
			this.charIndex = lines.get(this.lineIndex).getWords().size() - 1;
		}
		checkFinished();
	}

	/**
	 * The line playing at the position: the last started line that begins at or before it, 0 when
	 * none does.
	 */
	public int getLineByPosition(long position) {
		int line = 0;
		// Scanning stops at the first unstarted line, so later lines are never picked.
		for (int i = 0; i < lines.size() && lines.get(i).isStarted(); i++) {
			if (lines.get(i).getStartTime() <= position) {
				line = i;
			}
		}
		return line;
	}
}
