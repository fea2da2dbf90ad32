/*
 * Checks file helpers in a JUnit temporary folder. An .xls written by ExcelWriter is read back by
 * ExcelReader. FileWriter replaces old content, and FileReader fails on a missing file.
 * ResourceLoader finds resources next to a class. LocalFileManager moves files into
 * directory.stream and throws IOException once that setting can no longer be read.
 */
package cn.js.icode.common.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.js.icode.common.CommonMPI;
import cn.js.icode.common.config.Config;
import cn.js.icode.common.exception.ICodeException;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTest {

	@TempDir
	Path dir;

	@Test
	void excelWriteThenRead() throws Exception {
		String file = dir.resolve("book.xls").toString();
		ExcelWriter writer = new ExcelWriter(file);
		writer.createSheet("会员", 0);
		writer.writeCell("编号");
		writer.writeCell("姓名");
		// A null cell still takes a column and reads back as an empty string.
		writer.writeCell(null);
		// The header style spans from the origin to the writer's current offset, the last cell
		// written.
		writer.setHeader(new Dimension(0, 0), writer.getOffset());
		writer.nextRow();
		writer.writeCell(1);
		writer.writeCell("小狐狸");
		// Merging, borders, alignment and width are only written here; the read-back checks cell
		// text alone.
		writer.merge(new Dimension(1, 1), new Dimension(2, 1));
		writer.setBorder(new Dimension(0, 0), new Dimension(2, 1));
		writer.setAlignment(new Dimension(0, 1), new Dimension(2, 1), "right");
		writer.setColumnWidth(1, 30);
		writer.close();

		ExcelReader reader = new ExcelReader(file);
		reader.setSheetIndex(0);
		assertEquals("编号", reader.readCell());
		assertEquals("姓名", reader.readCell());
		assertEquals("", reader.readCell());
		// Reading past the last cell of a row gives null, not the next row's first cell.
		assertNull(reader.readCell());
		assertTrue(reader.nextRow());
		// The numeric cell 1 reads back as the text "1".
		assertEquals("1", reader.readCell());
		assertEquals("小狐狸", reader.readCell());
		// There is no third row, so nextRow returns false.
		assertFalse(reader.nextRow());
		reader.close();
	}

	@Test
	void fileWriterThenReader() throws Exception {
		String file = dir.resolve("a.txt").toString();
		new FileWriter(file).writeBytes("一段很长的旧内容".getBytes("UTF-8"));
		new FileWriter(file).writeBytes("新".getBytes("UTF-8"));
		// The second, shorter write leaves no tail of the older, longer content.
		assertEquals("新", new FileReader(file).readString("UTF-8"));
		// The FileReader constructor itself throws for a missing file.
		assertThrows(IOException.class, () -> new FileReader(dir.resolve("none.txt").toString()));
	}

	@Test
	void resourceLoader() throws Exception {
		try (InputStream is = ResourceLoader.getInputStream(FileTest.class, "resource.txt")) {
			assertEquals("resource of FileTest", new String(is.readAllBytes()));
		}
		// The path ends in the class's package folders, so the name is resolved relative to the
		// class's package.
		assertTrue(ResourceLoader.getPath(FileTest.class, "resource.txt").endsWith("cn/js/icode/common/file/resource.txt"));
		assertThrows(ICodeException.class, () -> ResourceLoader.getInputStream(FileTest.class, "none.txt"));
	}

	@Test
	void localFileManager() throws Exception {
		Path local = Files.writeString(dir.resolve("upload.txt"), "上传的内容");
		String dest = "upload/" + CommonMPI.generateSequenceId() + ".txt";
		LocalFileManager manager = new LocalFileManager();
		assertEquals(dest, manager.put(local.toString(), dest));
		// put moves the file: the returned key equals the destination, and the source is gone.
		assertFalse(Files.exists(local));
		assertTrue(new File(Config.getProperty("directory.stream") + "/" + dest).exists());
		assertTrue(manager.exist(dest));
		assertFalse(manager.exist("upload/none.txt"));
		try (InputStream is = manager.get(dest)) {
			assertArrayEquals("上传的内容".getBytes("UTF-8"), is.readAllBytes());
		}
		// A missing source gives an empty string instead of an exception.
		assertEquals("", manager.put(dir.resolve("none.txt").toString(), "upload/none.txt"));

		// without the directory.stream setting every call fails
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			// A class loader with no URLs and no parent cannot see any property files, so after
			// refresh directory.stream is unset. The finally block restores the loader and
			// refreshes.
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], null));
			Config.refresh();
			assertThrows(IOException.class, () -> manager.put(local.toString(), dest));
			assertThrows(IOException.class, () -> manager.exist(dest));
			assertThrows(IOException.class, () -> manager.get(dest));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			Config.refresh();
		}
	}
}
