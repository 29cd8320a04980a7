<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="it.sauronsoftware.cron4j.TaskExecutor, net.lanvavel.servlet.schedule.ScheduleTask, net.lanvavel.servlet.schedule.SchedulerManagerServlet" %><%
	SchedulerManagerServlet.SchedulerInfo info = (SchedulerManagerServlet.SchedulerInfo) request.getAttribute("schedulerInfo");
	String url = request.getContextPath() + request.getServletPath();
	boolean started = info.getScheduler() != null && info.getScheduler().isStarted();
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Scheduler</title></head>
<body>
<p>Date: <%= info.getDate() %></p>
<% if (info.getScheduler() == null) { %>
<p>Scheduler: none</p>
<% } else { %>
<p>Scheduler: <%= started ? "started" : "stopped" %>
	<a href="<%= url %>?action=<%= started ? "stop" : "start" %>&amp;id=scheduler"><%= started ? "stop" : "start" %></a></p>
<h3>Schedule tasks</h3>
<table border="1">
<tr><th>Task</th><th>Pattern</th></tr>
<% for (ScheduleTask task : info.getScheduleTasks()) { %>
<tr><td><%= task.getTaskName() %></td><td><%= task.getSchedulingPattern() %></td></tr>
<% } %>
</table>
<% } %>
<% if (info.getTaskExecutors() != null) { %>
<h3>Running executors</h3>
<table border="1">
<tr><th>Task</th><th>Status</th><th>Message</th><th>Completeness</th><th>Action</th></tr>
<% for (TaskExecutor executor : info.getTaskExecutors()) { %>
<tr><td><%= info.getTaskExecutorTask(executor) %></td>
	<td><%= info.getTaskExecutorStatus(executor) %></td>
	<td><%= info.getTaskExecutorStatusMessage(executor) %></td>
	<td><%= info.getTaskExecutorCompleteness(executor) %></td>
	<td><a href="<%= url %>?action=pause&amp;id=<%= executor.getGuid() %>">pause</a>
		<a href="<%= url %>?action=resume&amp;id=<%= executor.getGuid() %>">resume</a>
		<a href="<%= url %>?action=stop&amp;id=<%= executor.getGuid() %>">stop</a></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
