/*
 * Carries one scale measurement: the scale's MAC, the external user or guest it belongs to, weight
 * and impedance, the scale's mode and impedance flag, and an optional antenatal date with results
 * keyed by data point type. Every field is a nullable reference with a plain getter and setter,
 * and toString prints all of them in one line.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.lib.core.BleScannerJB;

import java.util.Map;

public class MeasurementRequest extends BaseObject {

  private static final long serialVersionUID = 1L;

  private String scaleMac;
  private String externalUserId;
  private DTOGuestInfo guest;
  /**
   * A Long wrapper, so null means no antenatal date was given.
   */
  private Long antenatalDate;
  /**
   * Stored as passed in, not copied, so later changes to the caller's map show up here and in
   * toString.
   */
  private Map<DataPoint.DataPointType, Double> antenatalResults;
  private Double weight;
  private Double impedance;
  private BleScannerJB.ScaleMode scaleMode;
  private Boolean scaleImpFlag;

  public Long getAntenatalDate() {
    return antenatalDate;
  }

  public Map<DataPoint.DataPointType, Double> getAntenatalResults() {
    return antenatalResults;
  }

  public String getExternalUserId() {
    return externalUserId;
  }

  public DTOGuestInfo getGuest() {
    return guest;
  }

  public Double getImpedance() {
    return impedance;
  }

  /**
   * Returns the same field as isScaleImpFlag; both give null when the flag was never set, since it
   * is a Boolean wrapper.
   */
  public Boolean getScaleImpFlag() {
    return scaleImpFlag;
  }

  public String getScaleMac() {
    return scaleMac;
  }

  public BleScannerJB.ScaleMode getScaleMode() {
    return scaleMode;
  }

  public Double getWeight() {
    return weight;
  }

  public Boolean isScaleImpFlag() {
    return scaleImpFlag;
  }

  public void setAntenatalDate(Long antenatalDate) {
    this.antenatalDate = antenatalDate;
  }

  public void setAntenatalResults(Map<DataPoint.DataPointType, Double> antenatalResults) {
    this.antenatalResults = antenatalResults;
  }

  public void setExternalUserId(String externalUserId) {
    this.externalUserId = externalUserId;
  }

  public void setGuest(DTOGuestInfo guest) {
    this.guest = guest;
  }

  public void setImpedance(Double impedance) {
    this.impedance = impedance;
  }

  public void setScaleImpFlag(Boolean scaleImpFlag) {
    this.scaleImpFlag = scaleImpFlag;
  }

  public void setScaleMac(String scaleMac) {
    this.scaleMac = scaleMac;
  }

  public void setScaleMode(BleScannerJB.ScaleMode scaleMode) {
    this.scaleMode = scaleMode;
  }

  public void setWeight(Double weight) {
    this.weight = weight;
  }

  @Override
  public String toString() {
    return "MeasurementRequest [scaleMac=" + scaleMac + ", externalUserId=" + externalUserId + ", guest=" + guest
        + ", antenatalDate=" + antenatalDate + ", antenatalResults=" + antenatalResults + ", weight=" + weight
        + ", impedance=" + impedance + ", scaleMode=" + scaleMode + ", scaleImpFlag=" + scaleImpFlag + "]";
  }

}
