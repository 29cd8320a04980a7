<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="net.lanvavel.servlet.service.ServletMessage, net.lanvavel.common.util.WisUtils" %><%
	ServletMessage message = (ServletMessage) request.getAttribute("servlet.message");
	Exception e = message == null ? null : message.getException();
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Error</title></head>
<body>
<% if (message != null) { %>
<h2><%= WisUtils.CONVERTER.escapeHtml(message.getTitle()) %></h2>
<p><%= message.getMessage() %></p>
<% if (e != null) { %><pre><%= WisUtils.CONVERTER.escapeHtml(e.toString()) %></pre><% } %>
<% } %>
</body>
</html>
