/*
 * One captured log record; its id is the next value of LogBuffer.entryCounter.
 */
package jp.lanlanex.util.log;

/**
 * ロギングエントリ
 */
class LogEntry {

	public int id = LogBuffer.entryCounter++;
	public String tag;
	public String message;
	public StackTraceElement[] stackTrace;
	public long time;

	public LogEntry() {
	}
}
