package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.page.Book;

/**
 * The frame of a desktop's page: its head and body. It knows the desktop's top book.
 */
public class Shell extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:shell";

    private Book book;

    public Shell()
    {
        super("shell.jsp", TAG_NAME);
    }

    public Book getBook()
    {
        return book;
    }

    public void setBook(Book book)
    {
        this.book = book;
    }
}
