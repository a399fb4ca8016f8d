/*
 * Empty base type that request entities such as ReqPage extend.
 */
package com.allefen.infit.entity;

public class ReqBase {
}
