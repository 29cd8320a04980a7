<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List, net.lanvavel.common.shared.model.WisModelData, net.lanvavel.servlet.service.report.HtmlGridBuilder, net.lanvavel.servlet.service.report.HtmlGridModel" %><%
	HtmlGridBuilder builder = (HtmlGridBuilder) request.getAttribute("servlet.handler");
	HtmlGridModel model = builder.getReportModel();
	List<HtmlGridModel.ColumnConfig> columns = model.getColumnModel().getColumnConfigs();
	String size = (model.getGridWidth() == null ? "" : "width:" + model.getGridWidth() + "px;")
			+ (model.getGridHeight() == null ? "" : "height:" + model.getGridHeight() + "px;");
%><!DOCTYPE html>
<html>
<head><meta charset="<%= model.getCharset() %>"><title>Grid</title></head>
<body>
<div style="overflow:auto;<%= size %>">
<table border="1" style="border-collapse:collapse;width:<%= model.getColumnModel().getTotalColumnWidth() %>px">
<thead><tr>
<% for (HtmlGridModel.ColumnConfig column : columns) { %>
	<th style="width:<%= column.getWidth() %>px"><%= column.getText() %></th>
<% } %>
</tr></thead>
<tbody>
<% for (WisModelData row : builder.getSourceDatas()) { %>
<tr>
<% 	for (HtmlGridModel.ColumnConfig column : columns) {
		Object value = column.getValue(row); %>
	<td style="text-align:<%= column.getAlign() %>"><%= value == null ? "" : value %></td>
<% 	} %>
</tr>
<% } %>
</tbody>
</table>
</div>
</body>
</html>
