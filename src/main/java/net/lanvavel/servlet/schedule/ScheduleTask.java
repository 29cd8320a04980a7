package net.lanvavel.servlet.schedule;

import it.sauronsoftware.cron4j.Task;

/**
 * Scheduling시 실행될  Task 
 *
 */
public abstract class ScheduleTask extends Task {
	/**
	 * Both constructors overwrite this default (every ten minutes in cron syntax).
	 */
	protected String schedulingPattern = "*/10 * * * *";	// 태스크 실행 패턴
	/**
	 * The default is the concrete subclass's name. It is kept only when the one-argument
	 * constructor is used.
	 */
	protected String taskName = this.getClass().getName();	// 태스크명
	
	public ScheduleTask(String schedulingPattern) {
		super();
		this.schedulingPattern = schedulingPattern;
	}
	
	public ScheduleTask(String schedulingPattern, String taskNm) {
		this(schedulingPattern);
		this.taskName = taskNm;
	}

	/**
	 * 태스크 실행 패턴을 반환
	 * 
	 * @return
	 */
	public String getSchedulingPattern() {
		return schedulingPattern;
	}
	
	/**
	 * 태스크 실행 패턴을 설정함
	 *
	 * @param schedulingPattern
	 */
	public void setSchedulingPattern(String schedulingPattern) {
		this.schedulingPattern = schedulingPattern;
	}

	/**
	 * 태스크명을 반환
	 * 
	 * @return
	 */
	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * 태스크명을 설정함
	 *
	 * @param taskName
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	/**
	 * 태스크를 일시정지할수 있는지 확인
	 *
	 * @return
	 */
	public boolean canBePaused() {
		return true;
	}
	
	/**
	 * 태스크를 종료 할 수 있는지 확인
	 *
	 * @return
	 */
	public boolean canBeStopped() {
		return true;
	}
	
	/**
	 * 태스크의 완성도를 알 수 있는지 확인
	 *
	 * @return
	 */
	public boolean supportsCompletenessTracking() {
		return true;
	}
	
	/**
	 * 태스크의 상태를 알 수 있는지 확인
	 *
	 * @return
	 */
	public boolean supportsStatusTracking() {
		return true;
	}
}
