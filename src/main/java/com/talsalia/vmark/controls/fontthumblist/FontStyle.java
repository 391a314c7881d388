/*
 * Pairs a style name with its owning descriptor; equality compares only names, through
 * NameMatcher, and ignores the descriptor.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.NameMatcher;

import java.io.Serializable;

public class FontStyle implements Serializable {
 private static final long serialVersionUID = -3940105531821963771L;
 public final String name;
 /**
  * Set once by the constructor; package-private.
  */
 final FontDescriptor descriptor;

 public FontStyle(FontDescriptor descriptor, String name) {
    this.descriptor = descriptor;
    this.name = name;
 }

 @Override
 public String toString() {
    return this.name;
 }

 @Override
 public boolean equals(Object other) {
    return other != null && other instanceof FontStyle ? NameMatcher.matches(((FontStyle) other).name, this.name) : super.equals(other);
 }
}
