package net.lanvavel.servlet.schedule;

import it.sauronsoftware.cron4j.TaskExecutionContext;

import net.lanvavel.common.util.WisUtils;

/**
 * 테스트 작업을 위한 클래스<br>
 * 설정시간마다 어떤일을 할것인가?를 정의하는 class 
 *
 */
public class TestTask extends ScheduleTask {
	/**
	 * @param schedulingPattern crontab의 pattern방식과 동일함
	 */
	public TestTask(String schedulingPattern, String taskNm) {
		super(schedulingPattern, taskNm);
	}
	
	/**
	 * 어떤 작업들을 할 것인가를 기술하는 곳
	 */
	public void execute(TaskExecutionContext executor) throws RuntimeException {
		// Each firing only logs the task name and pattern, and reports no status or completeness.
		WisUtils.UTIL.println("Task exceute", "name:"+ getTaskName(), "pattern:"+ getSchedulingPattern());
	} 
}
