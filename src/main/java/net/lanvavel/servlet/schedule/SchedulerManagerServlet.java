/*
 * Lets an authorised session control the cron4j Scheduler stored in the servlet context under
 * config.scheduler, then shows its state. doGet checks permission first. It applies the action and
 * id parameters to the scheduler itself and then, only while the scheduler is started, to the
 * running TaskExecutor whose GUID matches. Only after that does it snapshot executors, collectors
 * and ScheduleTask entries into a SchedulerInfo, place it on the request as schedulerInfo and
 * include a JSP under config.root.
 */
package net.lanvavel.servlet.schedule;

import it.sauronsoftware.cron4j.Scheduler;
import it.sauronsoftware.cron4j.Task;
import it.sauronsoftware.cron4j.TaskCollector;
import it.sauronsoftware.cron4j.TaskExecutor;
import it.sauronsoftware.cron4j.TaskTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

/**
 * Scheduler 조작용 Servlet
 *
 */
public class SchedulerManagerServlet extends HttpServlet {
	private static final long serialVersionUID = 5806418634270002486L;

	//-- Action 명령 상수
	public static final String PARAMETER_ACTION = "action";
	/**
	 * The literal id scheduler addresses the Scheduler itself. Any other id is compared with
	 * executor GUIDs.
	 */
	public static final String PARAMETER_ID = "id";
	public static final String COMMAND_RESUME = "resume";
	public static final String COMMAND_PAUSE = "pause";
	public static final String COMMAND_START = "start";
	public static final String COMMAND_STOP = "stop";
	
	/**
	 * 실행중인 TaskExecutor의 상태를 알기위한 정보
	 */
	public class SchedulerInfo extends WisModelData {
		public SchedulerInfo() {
			setDate(WisUtils.CONVERTER.toString(new Date()));
		}
		
		public Scheduler getScheduler() {
			return (Scheduler)get("scheduler");
		}
		public void setScheduler(Scheduler scheduler) {
			set("scheduler", scheduler);
		}
		public TaskExecutor[] getTaskExecutors() {
			return (TaskExecutor[])get("taskExecutors");
		}
		public void setTaskExecutors(TaskExecutor[] taskExecutors) {
			set("taskExecutors", taskExecutors);	
		}
		public TaskCollector[] getTaskCollectors() {
			return (TaskCollector[])get("taskCollectors");
		}
		public void setTaskCollectors(TaskCollector[] taskCollectors) {
			set("taskCollectors", taskCollectors);	
		}
		public ScheduleTask[] getScheduleTasks() {
			return (ScheduleTask[]) get("scheduleTasks");
		}
		public void setScheduleTasks(ScheduleTask[] scheduleTasks) {
			set("scheduleTasks", scheduleTasks);
		}
		public String getDate() {
			return (String)get("date");
		}
		public void setDate(String date) {
			set("date", date);
		}
		
		/**
		 * Checks run in priority order, so a paused executor reports PAUSED even while alive. One
		 * that is neither paused, stopped nor alive reports STARTING only while getStartTime is
		 * negative, and COMPLETED otherwise.
		 */
		public String getTaskExecutorStatus(TaskExecutor executor) {
			String result = "COMPLETED";
			
			if (executor.canBePaused() && executor.isPaused()) result = "PAUSED";
			else if (executor.canBeStopped() && executor.isStopped()) result = "STOPED";
			else if (executor.isAlive()) result = "RUNNING";
			else if (executor.getStartTime() < 0) result = "STARTING";
			
			return result;
		}
		
		public String getTaskExecutorTask(TaskExecutor executor) {
			// The cast requires that every executor runs a ScheduleTask. The result reads like
			// 테스트작업(guid).
			String result = String.format("%s(%s)", ((ScheduleTask)executor.getTask()).getTaskName(), executor.getGuid());
			
			return result;
		}
		public String getTaskExecutorStatusMessage(TaskExecutor executor) {
			String result = "N/A";
			
			if (executor.supportsStatusTracking()) result = executor.getStatusMessage();
			
			return result;
		}
		public String getTaskExecutorCompleteness(TaskExecutor executor) {
			String result = "";
			
			// The completeness fraction is scaled and rounded, so 0.456 gives 46 %. The %% writes
			// a literal percent sign.
			if (executor.supportsCompletenessTracking()) result = String.format("%d %%", Math.round(executor.getCompleteness() * 100.0));
			
			return result;
		}
	}
	
	/**
	 * The permission check comes before any parameter is read, so an unauthorised session triggers
	 * no command.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (PjtEnv.isScheduleManager(request.getSession()) == false)
			throw(new WisException("Schedule을 관리할 권한이 없습니다.", null));
		
		String action = request.getParameter(PARAMETER_ACTION);
		String id = request.getParameter(PARAMETER_ID);
		
		ServletContext servletContext = getServletContext();
		Scheduler scheduler = (Scheduler)servletContext.getAttribute("config.scheduler");
		SchedulerInfo schedulerInfo = new SchedulerInfo();
		//-- Scheduler에 대한 명령수행
		doCommandScheduler(scheduler, action, id);

		// Commands have already run, so the snapshot reflects them. When no scheduler was
		// registered, schedulerInfo carries only its creation date.
		if (scheduler != null) {
			TaskExecutor[] taskExecutors = null;
			//-- 실행중인 task가 있을 경우에 대한 명령 수행
			if (scheduler.isStarted()) {
				// Executors are read and controlled only while the scheduler is started. After a
				// stop of the scheduler in the same request, no executor command is applied.
				taskExecutors = scheduler.getExecutingTasks();
				schedulerInfo.setTaskExecutors(taskExecutors);
				
				doCommandExecutors(taskExecutors, id, action);
			}
			
			TaskCollector[] taskCollectors = scheduler.getTaskCollectors();
			schedulerInfo.setScheduler(scheduler);
			schedulerInfo.setTaskCollectors(taskCollectors);
			
			List<ScheduleTask> scheduleTasks = new ArrayList<ScheduleTask>();
			// Each collector must return a non-null TaskTable. It is walked by index, and only
			// ScheduleTask entries are kept.
			for (TaskCollector taskCollector: taskCollectors) {
				TaskTable taskTable = taskCollector.getTasks();
				for (int i = 0; i < taskTable.size(); i++) {
					Task task = taskTable.getTask(i);
					if (task instanceof ScheduleTask) {
						scheduleTasks.add((ScheduleTask)task);
					}
				}
			}
			schedulerInfo.setScheduleTasks(scheduleTasks.toArray(new ScheduleTask[scheduleTasks.size()]));
		}
		
		// The charset is set before the include, so the JSP output uses PjtEnv.DEFAULT_CHARSET.
		response.setCharacterEncoding(PjtEnv.DEFAULT_CHARSET);
		request.setAttribute("schedulerInfo", schedulerInfo);
		
		String page = WisUtils.UTIL.getEnvEntry("config.root") + "/schedule/schedulingtask.jsp";
		 
		RequestDispatcher rd = request.getRequestDispatcher(page);
		rd.include(request, response);
	}
	
	/**
	 * Scheduler를 관리
	 * @param scheduler 
	 * @param action 처리할 command
	 * @param id command가 사전 정의된 SchedulerManagerServlet.COMMAND_START, SchedulerManagerServlet.COMMAND_STOP이고  
	 *        parameter "id"값이 "scheduler"인 경우 중지 또는 시작을 지시한다. 
	 */
	public void doCommandScheduler(Scheduler scheduler, String action, String id) {
		// Start and stop are guarded by isStarted, so repeated requests neither start a running
		// scheduler again nor stop an idle one.
		if (scheduler != null && action != null && id != null && "scheduler".equals(id) == true) {
			if (COMMAND_START.equals(action) == true) {
				if (scheduler.isStarted() == false)	scheduler.start();
			} else if (COMMAND_STOP.equals(action) == true) {
				if (scheduler.isStarted()) scheduler.stop();
			}
		}
	}
	
	/**
	 * TaskExecutor를 관리
	 * 
	 * @param taskExecutors TaskExecutor 배열
	 * @param id parameter "id" 값이 TaskExecutor guid와 동일하면 command 처리
	 * @param action 처리할 command<br>
	 *        pause, resume, stop의 command 사전정의된 SchedulerManagerServlet.COMMAND_PAUSE, SchedulerManagerServlet.COMMAND_RESUME, SchedulerManagerServlet.COMMAND_STOP에 대해 처리
	 */
	public void doCommandExecutors(TaskExecutor[] taskExecutors, String id, String action) {
		// A null id matches nothing because equals is called on the GUID.
		for (int i = 0; i < taskExecutors.length; i++) {
			if (taskExecutors[i].getGuid().equals(id)) {
				if (COMMAND_PAUSE.equals(action) == true) {
					// Pause needs a live, unstopped, pausable executor that is not already paused.
					// Resume mirrors this but requires it to be paused.
					if (taskExecutors[i].isAlive() && !taskExecutors[i].isStopped() && 
							taskExecutors[i].canBePaused() && !taskExecutors[i].isPaused())	taskExecutors[i].pause();
				} else if (COMMAND_RESUME.equals(action)) {
					if (taskExecutors[i].isAlive() && !taskExecutors[i].isStopped() && 
							taskExecutors[i].canBePaused() && taskExecutors[i].isPaused())	taskExecutors[i].resume();
				} else if (COMMAND_STOP.equals(action)) {
					// Stop does not check the paused state, so a paused executor can also be
					// stopped.
					if (taskExecutors[i].isAlive() && taskExecutors[i].canBeStopped() && !taskExecutors[i].isStopped())	taskExecutors[i].stop();
				}
			}
		}
	}	
}
