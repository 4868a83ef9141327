package com.hs.bf.web.theme;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 
 * @purpose 테마 디랙토리 필터
 */
public class ThemeDirFilter implements FilenameFilter
{
    /**
     * @param dir 디랙토리
	 * @param name 디랙토리 이름
	 * @return 디랙토리 여부
     */
    public boolean accept(File dir, String name)
    {
        return new File(dir, name).isDirectory();
    }
}
