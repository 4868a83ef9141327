/*
 * Starts the deployment, runs the program with standard output captured, and checks that the
 * printed name is a new file in the application's temporary directory with the class's prefix and
 * suffix. The file is then deleted.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertTrue;

import com.bea.p13n.management.ApplicationHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import testsupport.Deployed;

/** In the deployed application the program makes a temporary file in the application's temporary directory and names it. */
public class CMTempFileTest {
    @Test
    public void printsTheNameOfANewFileInTheApplicationsTemporaryDirectory() {
        Deployed.start();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            CMTempFile.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The output is one line, "Name : " followed by the absolute path, so trimming removes the
        // line ending before the prefix check.
        String name = buf.toString().trim();
        assertTrue(name, name.startsWith("Name : " + ApplicationHelper.getApplicationTempDir().getAbsolutePath()
                                         + File.separator + CMTempFile.PREFIX));
        File f = new File(name.substring("Name : ".length()));
        assertTrue(f.getName(), f.isFile() && f.getName().endsWith(CMTempFile.SUFFIX));
        // The test removes the file it checked, so repeated runs do not pile up files in the
        // temporary directory.
        f.delete();
    }
}
