/*
 * Three-valued compliance status, with UNKNOWN as the first constant.
 */
package pelvatia.kdc.sdk;

public enum Compliance
{
  UNKNOWN,  COMPLIANT,  NONCOMPLIANT;
  
  private Compliance() {}
}
