/*
 * Lists four menu sections: news, settings, videos and company.
 */
package com.priratec.mimsconsult;

public enum MenuSection
{
  NEWS, SETTINGS, VIDEOS, COMPANY;
}
