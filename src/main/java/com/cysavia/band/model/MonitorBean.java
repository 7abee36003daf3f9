/*
 * Holds one set of monitoring settings as a plain serializable bean: private fields with one
 * getter and one setter each, and no logic linking them. The setters store what they are given
 * without checks, so this class enforces no range, ordering or null rule. Fields that are never
 * set keep the Java defaults of 0, 0.0 or null.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class MonitorBean implements Serializable
{
    /**
     * Fixed stream version for Java serialization. Adding or removing fields keeps old streams
     * readable, while changing this number makes previously serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1979137619499721539L;
    private String result;
    private int monitorID;
    /**
     * startTime, endTime and the night times are plain ints, and nothing here checks that a start
     * comes before its end.
     */
    private int startTime;
    private int endTime;
    private int timeinterval;
    private int validTime;
    /**
     * Switch-like settings such as this one and isPause are kept as int rather than boolean, so
     * any int is accepted and callers decide which values count as set.
     */
    private int isWholeDay;
    private int isPause;
    /**
     * This is the only floating-point field here, and its setter takes a double, so int arguments
     * widen to it.
     */
    private double operateTime;
    /**
     * paramType and emergencyParamID are short, so callers holding an int must cast, which drops
     * the high 16 bits; 65537 becomes 1.
     */
    private short paramType;
    private short emergencyParamID;
    private int fuzzyTime;
    private int appRemoteType;
    private int deviceRemoteType;
    private int nightMode;
    private int nightStartTime;
    private int nightEndTime;
    /**
     * The String fields (monitorName, emergencyPhone, exerciseTargets and result) stay null until
     * set, and exerciseTargets is stored as one string that this class never parses.
     */
    private String monitorName;
    private String emergencyPhone;
    private int emergencyTime;
    private int emergencyInterval;
    private int emergencyCallEnable;
    private String exerciseTargets;
    private int exerciseTargetEnable;
    private int wakeUpEnable;
    
    
    /**
     * Returns null when setMonitorName has not been called or was given null.
     */
    public String getMonitorName()
    {
        return monitorName;
    }

   
    public void setMonitorName(String monitorName)
    {
        this.monitorName = monitorName;
    }


  
    public int getWakeUpEnable() {
		return wakeUpEnable;
	}


	public void setWakeUpEnable(int wakeUpEnable) {
		this.wakeUpEnable = wakeUpEnable;
	}

	public int getEmergencyCallEnable()
    {
        return emergencyCallEnable;
    }

   
    public void setEmergencyCallEnable(int emergencyCallEnable)
    {
        this.emergencyCallEnable = emergencyCallEnable;
    }

    public int getExerciseTargetEnable()
    {
        return exerciseTargetEnable;
    }

   
    public void setExerciseTargetEnable(int exerciseTargetEnable)
    {
        this.exerciseTargetEnable = exerciseTargetEnable;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
    
    public int getMonitorID()
    {
        return monitorID;
    }
    
    public void setMonitorID(int monitorID)
    {
        this.monitorID = monitorID;
    }
    
    public int getStartTime()
    {
        return startTime;
    }
    
    /**
     * Stores the value as is, and startTime and endTime are independent, so setting one never
     * adjusts the other.
     */
    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }
    
    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public int getTimeinterval()
    {
        return timeinterval;
    }

    public void setTimeinterval(int timeinterval)
    {
        this.timeinterval = timeinterval;
    }

    public int getValidTime()
    {
        return validTime;
    }

    public void setValidTime(int validTime)
    {
        this.validTime = validTime;
    }

    public int getIsWholeDay()
    {
        return isWholeDay;
    }

    public void setIsWholeDay(int isWholeDay)
    {
        this.isWholeDay = isWholeDay;
    }

    public int getIsPause()
    {
        return isPause;
    }

    public void setIsPause(int isPause)
    {
        this.isPause = isPause;
    }

    public double getOperateTime()
    {
        return operateTime;
    }

    public void setOperateTime(double operateTime)
    {
        this.operateTime = operateTime;
    }

    public short getParamType()
    {
        return paramType;
    }

    public void setParamType(short paramType)
    {
        this.paramType = paramType;
    }

    public short getEmergencyParamID()
    {
        return emergencyParamID;
    }

    public void setEmergencyParamID(short emergencyParamID)
    {
        this.emergencyParamID = emergencyParamID;
    }


    public int getFuzzyTime()
    {
        return fuzzyTime;
    }


    public void setFuzzyTime(int fuzzyTime)
    {
        this.fuzzyTime = fuzzyTime;
    }


    public int getAppRemoteType()
    {
        return appRemoteType;
    }


    public void setAppRemoteType(int appRemoteType)
    {
        this.appRemoteType = appRemoteType;
    }


    public int getDeviceRemoteType()
    {
        return deviceRemoteType;
    }


    public void setDeviceRemoteType(int deviceRemoteType)
    {
        this.deviceRemoteType = deviceRemoteType;
    }


    public int getNightMode()
    {
        return nightMode;
    }


    /**
     * Only stores the value, and nightStartTime and nightEndTime keep theirs whatever nightMode
     * holds.
     */
    public void setNightMode(int nightMode)
    {
        this.nightMode = nightMode;
    }


    public int getNightStartTime()
    {
        return nightStartTime;
    }


    public void setNightStartTime(int nightStartTime)
    {
        this.nightStartTime = nightStartTime;
    }


    public int getNightEndTime()
    {
        return nightEndTime;
    }


    public void setNightEndTime(int nightEndTime)
    {
        this.nightEndTime = nightEndTime;
    }


    public String getEmergencyPhone()
    {
        return emergencyPhone;
    }


    public void setEmergencyPhone(String emergencyPhone)
    {
        this.emergencyPhone = emergencyPhone;
    }


    public int getEmergencyTime()
    {
        return emergencyTime;
    }


    /**
     * Independent of emergencyCallEnable, so the stored value is kept whatever that field holds.
     */
    public void setEmergencyTime(int emergencyTime)
    {
        this.emergencyTime = emergencyTime;
    }


    public int getEmergencyInterval()
    {
        return emergencyInterval;
    }


    public void setEmergencyInterval(int emergencyInterval)
    {
        this.emergencyInterval = emergencyInterval;
    }


    public String getExerciseTargets()
    {
        return exerciseTargets;
    }


    public void setExerciseTargets(String exerciseTargets)
    {
        this.exerciseTargets = exerciseTargets;
    }    
}
