/*
 * BaseModel subtype that adds no fields or methods of its own.
 */
package com.priratec.mimsconsult.home.item;

public class EmptyModel extends BaseModel {

}
