<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="net.lanvavel.servlet.service.ServletMessage, net.lanvavel.common.util.WisUtils" %><%
	ServletMessage message = (ServletMessage) request.getAttribute("servlet.message");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Message</title></head>
<body>
<% if (message != null) { %>
<% if (message.getTitle() != null) { %><h2><%= WisUtils.CONVERTER.escapeHtml(message.getTitle()) %></h2><% } %>
<p><%= message.getMessage() %></p>
<% } %>
</body>
</html>
