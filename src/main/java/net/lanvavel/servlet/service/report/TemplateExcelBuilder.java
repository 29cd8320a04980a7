package net.lanvavel.servlet.service.report;

import java.io.IOException;
import java.util.Map;

import net.sf.jxls.exception.ParsePropertyException;
import net.sf.jxls.transformer.XLSTransformer;

public class TemplateExcelBuilder {
	
	public void build(String templateFilePath, Map<String, Object> beans, String destFilePath) throws ParsePropertyException, IOException {
		
		XLSTransformer transformer = new XLSTransformer();
		transformer.transformXLS(templateFilePath, beans, destFilePath);
		
	}
	
}
