/*
 * Stand-in for the PDF viewer library's ScrollHandle type (the library is not served).
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
