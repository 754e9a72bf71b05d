/*
 * Stand-in for the server interface library's holder of carriage controls. The workspace stand-in
 * hands over plain lines and fills in none.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public class CarriageControlSeqHolder {
}
