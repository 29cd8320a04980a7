/*
 * Fills an Excel template with the given beans through jXLS's XLSTransformer and writes the result
 * to a separate destination file. Each call creates a new transformer, so the class keeps no
 * state.
 */
package net.lanvavel.servlet.service.report;

import java.io.IOException;
import java.util.Map;

import net.sf.jxls.exception.ParsePropertyException;
import net.sf.jxls.transformer.XLSTransformer;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class TemplateExcelBuilder {
	
	public void build(String templateFilePath, Map<String, Object> beans, String destFilePath) throws ParsePropertyException, IOException, InvalidFormatException {
		
		XLSTransformer transformer = new XLSTransformer();
		transformer.transformXLS(templateFilePath, beans, destFilePath);
		
	}
	
}
