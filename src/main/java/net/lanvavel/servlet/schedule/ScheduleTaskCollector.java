package net.lanvavel.servlet.schedule;

import it.sauronsoftware.cron4j.SchedulingPattern;
import it.sauronsoftware.cron4j.TaskCollector;
import it.sauronsoftware.cron4j.TaskTable;

/**
 * Scheduler가 사용하는 Task등의 관리할 Class<br>
 * Scheduler에 Task를 등록하고 관리하는 기본 정보 <br>
 */
public class ScheduleTaskCollector implements TaskCollector {

	/**
	 * Created on the first addTask, so getTasks returns null until a task is registered.
	 */
	TaskTable tasks;
	
	public TaskTable getTasks() {
		return tasks;
	}
	
	public void addTask(ScheduleTask task) {
		if (this.tasks == null)
			this.tasks = new TaskTable();
		
		// The pattern string is parsed here, so an invalid pattern fails at registration.
		this.tasks.add(new SchedulingPattern(task.getSchedulingPattern()), task);
	}
}
