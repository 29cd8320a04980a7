/*
 * On context start, sets the real path of config.root as a system property, stores an EnvConfig
 * under config.env, and adds a TestTask to a ScheduleTaskCollector only when the
 * TestSchedulingPattern init parameter is set. A cron4j Scheduler is created, published as
 * config.scheduler for SchedulerManagerServlet and started only if that collector holds tasks. On
 * shutdown the same attribute is looked up, the scheduler is stopped if running, and the attribute
 * is removed.
 */
package net.lanvavel.servlet.schedule;

import it.sauronsoftware.cron4j.Scheduler;

import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.lanvavel.common.config.EnvConfig;
import net.lanvavel.common.util.WisUtils;

public class SchedulerServletContextListener implements ServletContextListener {
	
	/**
	 * contextInitialized시 실행영역<br>
	 * 1. init-param으로 TestSchedulingPattern이 있으면 TestTask를 생성<br> 
	 * 2. 생성된 Task들이 있을경우에 Scheduler를 시작함
	 */
	public void contextInitialized(ServletContextEvent contextEvent) {  
		ServletContext servletContext = contextEvent.getServletContext();
		
		// 필요한 SchedulingPattern이 있는 경우에 대해 TaskCollector(TaskTable) 구성
		String pattern = servletContext.getInitParameter("TestSchedulingPattern");
		String curSeq = new Date().toLocaleString();
		String configRoot = WisUtils.UTIL.getEnvEntry("config.root");
		String configRootPath = "";
		// Without the entry, configRootPath stays empty and the system property is left unset.
		if (configRoot != null) {
			configRootPath = servletContext.getRealPath(configRoot);
			System.setProperty("config.root", configRootPath);
		}
		
		System.out.println(String.format("\n@@@SchedulerServletContextListener->contextInitialized %s %s [%s]", curSeq, "TestSchedulingPattern", pattern));
		System.out.println(String.format("\n@@@SchedulerServletContextListener->contextInitialized %s %s [%s]\n[%s]\n", curSeq, "config.root", configRoot, configRootPath));
		
		servletContext.setAttribute("config.env", new EnvConfig(servletContext));

		ScheduleTaskCollector taskCollector = new ScheduleTaskCollector();

		if (WisUtils.DATA.isEmpty(pattern) == false) {
			taskCollector.addTask(new TestTask(pattern, "테스트작업"));
		}
		
		// With no pattern the collector's table stays null, so no scheduler is created or
		// published.
		if (taskCollector.getTasks() != null && taskCollector.getTasks().size() > 0) {
			Scheduler scheduler = new Scheduler();
			scheduler.addTaskCollector(taskCollector);
			
			servletContext.setAttribute("config.scheduler", scheduler);
			scheduler.start();
			
			WisUtils.UTIL.println("Scheduler start", "pattern:"+ pattern);
		}
	}
	
	public void contextDestroyed(ServletContextEvent contextEvent) {
		ServletContext servletContext = contextEvent.getServletContext();
		
		Scheduler scheduler = (Scheduler)servletContext.getAttribute("config.scheduler");

		if (scheduler != null) {
			// Counts tasks in the first collector only, giving 0 when there are no collectors or
			// its table is null. The count is only logged.
			int tasksCnt = (scheduler.getTaskCollectors() == null || scheduler.getTaskCollectors().length == 0)? 0: (scheduler.getTaskCollectors()[0].getTasks() == null)? 0: scheduler.getTaskCollectors()[0].getTasks().size();
			
			WisUtils.UTIL.println("Scheduler stop", "task is "+ tasksCnt);
			if (scheduler.isStarted()) scheduler.stop();
		}
		servletContext.removeAttribute("config.scheduler");   
	}
}
