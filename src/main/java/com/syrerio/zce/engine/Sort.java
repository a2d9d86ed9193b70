/*
 * Sorts Object arrays in place with a recursive quicksort and searches sorted arrays by binary
 * search, all driven by a Comparator. In the Comparator-array overloads an element acts as the
 * comparator: qsort uses the first element, while bfindSlot and bfind use the key itself. The
 * searches assume the array is already in the comparator's order, which qsort produces.
 */
package com.syrerio.zce.engine;

import java.util.Comparator;

public class Sort {

   private static void qsort (Object[] ar, int low, int high, Comparator c) {
      int l,h;
      // Ranges of one or two elements are settled by one compare and an optional swap.
      switch (high-low) {
      case 0:
      case 1:
         // Sort a one or two Element array
         if (c.compare(ar[low],ar[high])>0) {
            Object t = ar[low];
            ar[low] = ar[high];
            ar[high] = t;
         }
         return;
      default:
         // The middle element's value is the pivot; l skips elements below it, h skips elements
         // above it, and each mismatched pair is swapped.
         Object mm = ar[(high+low)/2];
         for (l=low,h=high;(l<=high) && (c.compare(ar[l],mm)<0);l++) /* Nothing */ ;
         for (;(h>=low) && (c.compare(mm,ar[h])<0);h--) /* Nothing */ ;
         while (l<h) {
            Object t = ar[l];
            ar[l++] = ar[h];
            ar[h--] = t;
            for (;(l<=high) && (c.compare(ar[l],mm)<0);l++) /* Nothing */ ;
            for (;(h>=low) && (c.compare(mm,ar[h])<0);h--) /* Nothing */ ;
         }  /* Partioning Finished */
         // Nothing landed left of the pivot, so the pivot is swapped to low and only the rest is
         // sorted, which shrinks the range on every recursion.
         if (l==low) {
            // occurs when ar[mm] is minimum of ar
            Object t = ar[low];
            ar[low] = ar[(high+low)/2];
            ar[(high+low)/2] = t;
            qsort (ar,low+1,high, c);
         } else if (l>high) {
            // occurs when ar[mm] is maximum of ar
            Object t = ar[high];
            ar[high] = ar[(high+low)/2];
            ar[(high+low)/2] = t;
            qsort (ar,low,high-1, c);
         } else {
            qsort(ar,low,l-1, c);
            qsort(ar,l,high, c);
         }
      }
   }

   public static void qsort (Comparator[] ar) {
      if (ar.length > 0) qsort (ar,0,ar.length-1,ar[0]);
   }

   public static void qsort(Object[] ar, Comparator c) {
      if (ar.length > 0) qsort (ar,0,ar.length-1, c);
   }   

   public static int bfindSlot (Comparator[] ar, Comparator key) {
      if (ar.length > 0)
         return bfindSlot(ar,key,key);
      else
         return -1;
   }

   /**
    * Halves [l,t] until a match or until l meets t; e.g. length 5 probes index 2 first, and the
    * method returns -1 when no slot compares equal.
    */
   public static int bfindSlot(Object[] ar, Object key, Comparator cmp) {
      int c,l,t,r;
      l = 0;
      t = ar.length - 1;
      if (t < 0) return -1;
      c = (t/2);
      while (true) {
         if ((r=cmp.compare(key,ar[c]))==0) return  c;
         if (l == t) return  -1;
         if (r < 0) if (t==c) t--;else t=c;
         else if (l == c) l++; else l=c;
         c = (t+l) / 2;
      }
   }
   /**
    * Here high comes before low, and the first probe is the upper middle, e.g. low 0 and high 5
    * probe index 3.
    */
   public static int bfindSlot(Object[] ar, Object key, Comparator cmp, int high, int low) {
      int c,l,t,r;
      l = low;
      t = high;
      c = high - ((high-low)/2);
      while (true) {
         if ((r=cmp.compare(key,ar[c]))==0) return  c;
         if (l == t) return  -1;
         if (r < 0) if (t==c) t--;else t=c;
         else if (l == c) l++; else l=c;
         c = (t+l) / 2;
      }
   }
   public static int bfindSlot(Object[] ar, Comparator key, int high, int low) {
      return bfindSlot(ar,key,key,high,low);
   }
   
   /**
    * Instead of -1, returns the bound l where the search narrowed without a match.
    */
   public static int bfindSlotAtOrBefore(Object[] ar, Object key, Comparator cmp, int high, int low) {
      int c,l,t,r;
      l = low;
      t = high;
      c = high - ((high-low)/2);
      while (true) {
         if ((r=cmp.compare(key,ar[c]))==0) return  c;
         if (l == t) return  l;
         if (r < 0) if (t==c) t--;else t=c;
         else if (l == c) l++; else l=c;
         c = (t+l) / 2;
      }
   }
   
   public static int bfindSlotAtOrNextTo(Object[] ar, Comparator key, int high, int low) {
      return bfindSlotAtOrBefore(ar,key,key,high,low);
   }

   public static Object bfind(Comparator[] ar, Comparator key) {
      return bfind(ar,key,key);
   }

   public static Object bfind(Object[] ar, Object key, Comparator cmp) {
      int i = bfindSlot(ar,key, cmp);
      if (i < 0) return null;
      else return ar[i];
   }
}
