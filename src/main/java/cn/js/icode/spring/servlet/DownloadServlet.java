/*
 * Streams a file named by the "file" request parameter to the client as an attachment, resolving
 * it under the "directory.stream" directory when that property is set. The download name comes
 * from "name", or else from the file path, cut to its last path segment. Subclasses can block a
 * download through beforeDownload and act after a completed transfer through afterDownload. Errors
 * raised before the response is committed become 404 for a missing file and 500 for anything else.
 */
package cn.js.icode.spring.servlet;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.utility.LogicUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/servlet/download")
public class DownloadServlet extends HttpServlet{

	private static final long serialVersionUID = 5705266263138010543L;

	public void service(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {  
        String strFile = request.getParameter("file");
        String strName = request.getParameter("name");
        strFile = LogicUtility.getCNString(strFile);
        if(strName != null){
        	strName = LogicUtility.getCNString(strName);
        }else{
        	strName = strFile;
        }
        // Keeps only the last segment, so "docs/a.pdf" is sent as "a.pdf".
        strName = getFileName(strName);
        String agent = request.getHeader("User-Agent");
        FileInputStream fis = null;
        OutputStream sos = null;
        File file = null;
        try{
        	// A hook that returns false ends the request here, before any header is set.
        	if(!beforeDownload(request, response)){
        		return;
        	}
        	String strPath = Config.getProperty("directory.stream");
        	// A missing or blank file parameter ends the request with nothing written.
        	if(strFile != null && strFile.trim().length() > 0){
        		response.setContentType("application/octet-stream"); 
                // Agents containing "MSIE " get a URL-encoded name; others get the UTF-8 bytes
                // read back as ISO-8859-1, so the header carries the raw UTF-8 bytes.
                if(agent != null && agent.indexOf("MSIE ") > 0){
                	strName = URLEncoder.encode(strName, "UTF-8");
                }else{
                	strName = new String(strName.getBytes("UTF-8"), "iso8859-1");
                }
                response.setHeader("Content-disposition", "attachment; filename=\"" + strName + "\"");  
                byte[] buff = new byte[512];
                int nLen = 0;
                if(strPath != null){
                	strFile = strPath+"/"+strFile;
                }
                file = new File(strFile);
                // After resolving "..", the path must stay inside the configured directory: with
                // "/data" as the directory, "../x" resolves to "/x" and is reported as not found.
                if(strPath != null && !file.toPath().toAbsolutePath().normalize().startsWith(Paths.get(strPath).toAbsolutePath().normalize())){
                	throw new FileNotFoundException(strFile);
                }
				response.setContentLength((int)file.length());
				fis = new FileInputStream(file);
                sos = response.getOutputStream();
                sos.flush();
                // Copies in 512-byte chunks until read returns -1 at end of file.
                while((nLen = fis.read(buff)) > 0){
                	sos.write(buff, 0, nLen);
                }
                sos.flush();
                sos.close();
                // Runs only after the whole file has been copied without an exception.
                afterDownload(request, response);
        	}
        }catch(Exception e){
        	log("download " + strFile, e);
        	// Once bytes have reached the client the status can no longer change, so reset and
        	// sendError only happen before commit.
        	if(!response.isCommitted()){
        		response.reset();
        		response.sendError(e instanceof FileNotFoundException ? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        	}
        }finally{
        	// Close errors are ignored, including those from a stream that was never opened.
        	try{
        		fis.close();
        	}catch(Exception ex){}
        	try{
        		sos.close();
        	}catch(Exception ex){}
        	file = null;
        }
    } 
	
	protected boolean beforeDownload(HttpServletRequest request, HttpServletResponse response){
		return true;
	}
	
	protected void afterDownload(HttpServletRequest request, HttpServletResponse response){
		
	}
	
	/**
	 * Cuts after the last '/', and falls back to '\\' only when there is no '/'; null is returned
	 * unchanged.
	 */
	private String getFileName(String filePath){
		if(filePath == null){
			return filePath;
		}
		int nIndex = filePath.lastIndexOf("/");
		if(nIndex < 0){
			nIndex = filePath.lastIndexOf("\\");
		}
		if(nIndex < 0){
			return filePath;
		}
		return filePath.substring(nIndex+1);
	}
}
