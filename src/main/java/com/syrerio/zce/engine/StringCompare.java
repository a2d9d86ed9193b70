/*
 * Orders strings in reverse natural order, with null before any string and two nulls equal.
 */
package com.syrerio.zce.engine;

import java.util.Comparator;

      class StringCompare implements Comparator {
               public int compare(Object a, Object b) {
                  return (a==null && b==null)? 0:
                         (a==null)? -1:
                         (b==null)? 1:
                         ((String)b).compareTo((String)a);
               }
            }
