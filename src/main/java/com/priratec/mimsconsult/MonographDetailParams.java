/*
 * Plain holder for six text fields of a monograph detail; the constructor ignores its activity
 * argument.
 */
package com.priratec.mimsconsult;

final class MonographDetailParams {
   public String description;
   public String category;
   public String subtitle;
   public String title;
   public String imageUrl;
   public String author;

   MonographDetailParams(MonographDetailDialogActivity activity) {
   }
}
