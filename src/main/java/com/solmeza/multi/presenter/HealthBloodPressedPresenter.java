/*
 * Keeps blood pressure data in three greenDAO tables: summary records, individual readings and
 * per-day averages of those readings. Most methods turn a date, or a year, month and day, into a
 * whole-day range from 00:00:00 to 23:59:59 with getDayStartDate and getDayEndDate, then query or
 * delete rows in that range. Inserting a reading through addHealthBloodPressedItem also rewrites
 * that day's average, so readings and averages only stay in step when readings are added through
 * that method. The three DAOs are taken from the ProtocolUtils session once, when the presenter is
 * built, and reused for its lifetime.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.nativedatabase.DbDataCompatibility;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvgDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemDao;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthBloodPressedPresenter extends BasePresenter implements
        IHealthBloodPressed {
    private HealthBloodPressedDao bpDao;
    private HealthBloodPressedItemDao bpItemDao;
    private HealthBloodPressedItemAvgDao bpItemAvgDao;
    /**
     * Page size used by getHealthBloodPressedItemAvgTotalPage.
     */
    private int defNumber = 7;

    public HealthBloodPressedPresenter() {
        if (bpDao == null) {
            bpDao = ProtocolUtils.getInstance().getDaoSession().getHealthBloodPressedDao();
        }
        if (bpItemDao == null) {
            bpItemDao = ProtocolUtils.getInstance().getDaoSession().getHealthBloodPressedItemDao();
        }
        if (bpItemAvgDao == null) {
            bpItemAvgDao = ProtocolUtils.getInstance().getDaoSession().getHealthBloodPressedItemAvgDao();
        }
    }

    /**
     * Builds the last second of the given day by parsing text in the default time zone, with month
     * 1-based as produced by the Calendar.MONTH + 1 calls below. Returns null if parsing fails.
     * The formatter is lenient by default, so an out-of-range day such as 31 for month 4 rolls
     * into the next month instead of failing.
     */
    private Date getDayEndDate(int year, int month, int day) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sDateFormat.parse(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getDayEndDate but for 00:00:00, so the two together give an inclusive range covering
     * one calendar day.
     */
    private Date getDayStartDate(int year, int month, int day) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sDateFormat.parse(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String showMessage(int year, int month, int day) {
        // Same yyyy-MM-dd text that the two parse helpers build, without the time part.
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }

    @Override
    public void addHealthBloodPressed(HealthBloodPressed healthBloodPressed) {
        // A null record is ignored.
        if (healthBloodPressed == null) {
            return;
        }
        bpDao.insert(healthBloodPressed);
    }

    @Override
    public void addHealthBloodPressedItem(HealthBloodPressedItem bloodPressedItem) {
        if (bloodPressedItem != null) {
            if (bloodPressedItem.getIs_app_save() == null) {
                bloodPressedItem.setIs_app_save(true);//未设置Is_app_save字段时，默认设置为true
            }
            bpItemDao.insert(bloodPressedItem);
            /**
             * 插入后重新计算当天的均值：
             * 查询BloodPressedItem表中当天的所有数据，求平均值，
             * 删除BloodPressedItemAvg表中当天的均值数据后，插入新的均值
             */
            //获取插入值的天时间，从天的开始时间，到天的结束时间
            Date mDate = bloodPressedItem.getDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            //获取插入时间那天的开始时间
            int year = calendar.get(Calendar.YEAR);
            Date startDate = null;
            // Calendar.MONTH is zero-based, hence the + 1 before the day range is built.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            startDate = getDayStartDate(year, month, day);
            //获取插入时间那天的结束时间
            Date endDate = getDayEndDate(year, month, day);
            QueryBuilder<HealthBloodPressedItem> builder = bpItemDao.queryBuilder();
            builder.where(
                    builder.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate),
                            HealthBloodPressedItemDao.Properties.Date.le(endDate)
                    ));
            // The list includes the reading just inserted, because its date falls inside its own
            // day.
            List<HealthBloodPressedItem> itemList = builder.list();
            if (itemList != null && itemList.size() > 0) {
                int diasTotal = 0;
                int sysTotal = 0;
                for (HealthBloodPressedItem item : itemList) {
                    // Totals are ints and the averages below use integer division, so the fraction
                    // is dropped: readings of 80 and 85 give a diastolic average of 165 / 2 = 82.
                    diasTotal += item.getDias_blood();
                    sysTotal += item.getSys_blood();
                }
                //删除
                QueryBuilder<HealthBloodPressedItemAvg> builder2 = bpItemAvgDao.queryBuilder();
                // Earlier average rows stored for this day are removed first. The new row then
                // carries the bound device id and the full timestamp of the inserted reading, not
                // the start of the day.
                builder2.where(
                        builder2.and(HealthBloodPressedItemAvgDao.Properties.Date.gt(startDate),
                                HealthBloodPressedItemAvgDao.Properties.Date.lt(endDate)
                        )).buildDelete().executeDeleteWithoutDetachingEntities();
                //插入
                bpItemAvgDao.insertOrReplace(new HealthBloodPressedItemAvg(
                        getBindId(), (diasTotal / itemList.size()), (sysTotal / itemList.size()), bloodPressedItem.getDate()));

            }
        }
    }

    @Override
    public void deleteHealthBloodPressed(Date date) {
        // Deletes summary rows from 00:00:00 to 23:59:59 inclusive on the day that contains the
        // given date; the time of day in the argument is ignored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);
        //获取该日期那天的结束时间
        Date endDate = getDayEndDate(year, month, day);

        QueryBuilder<HealthBloodPressed> qb = bpDao.queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.Date.ge(startDate), HealthBloodPressedDao.Properties.Date.le(endDate)))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    @Override
    public void deleteHealthBloodPressedByDate(Date date) {
        // Performs the same whole-day delete on the summary table as deleteHealthBloodPressed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);
        //获取该日期那天的结束时间
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressed> qb = bpDao.queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.Date.ge(startDate), HealthBloodPressedDao.Properties.Date.le(endDate)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteHealthBloodPressedItem(Date date) {
        // Whole-day delete on the readings table only; that day's average row is left in place.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);
        //获取该日期那天的结束时间
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressedItem> qb = bpItemDao.queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate), HealthBloodPressedItemDao.Properties.Date.le(endDate)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteHealthBloodPressedItemAvg(Date date) {
        // Whole-day delete on the averages table, with both bounds inclusive.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);
        //获取该日期那天的结束时间
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressedItemAvg> qb = bpItemAvgDao.queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate), HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteHealthBloodPressedItemByDate(Date date, boolean force) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);

        //获取该日期那天的结束时间
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressedItem> qb = bpItemDao.queryBuilder();
        // With force, every reading of the day is removed; without it, only rows whose Is_app_save
        // is false. A null Is_app_save does not satisfy eq(false) in SQL, but
        // addHealthBloodPressedItem replaces null with true before inserting.
        if (force) {
            qb.where(qb.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate), HealthBloodPressedItemDao.Properties.Date.le(endDate)))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            //非强制时只删除不是由app保存的数据
            qb.where(
                    qb.and(
                            HealthBloodPressedItemDao.Properties.Date.ge(startDate),
                            HealthBloodPressedItemDao.Properties.Date.le(endDate),
                            HealthBloodPressedItemDao.Properties.Is_app_save.eq(false)
                    )).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    @Override
    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        QueryBuilder<HealthBloodPressedItem> MyQueryBuilder = bpItemDao.queryBuilder();
        // Ascending order plus limit 1 selects the oldest reading; the row comes from
        // DbDataCompatibility.getRealData, and null is returned when that gives nothing.
        MyQueryBuilder.orderAsc(HealthBloodPressedItemDao.Properties.Date);
        MyQueryBuilder.limit(1);

        HealthBloodPressedItem temp = DbDataCompatibility.getRealData(MyQueryBuilder);
        if (null != temp) {
            return temp;
        }
        return null;
    }

    @Override
    public int getHealthBloodPressedItemAvgTotalPage() {
        int total = getHealthBloodPressedItemAvgTotalSize();
        if (total == 0) {
            return 0;
        } else {
            // Integer division plus one: 10 averages give 10 / 7 + 1 = 2 pages, and 0 averages
            // give 0 pages.
            return (total / defNumber) + 1;
        }
    }

    @Override
    public int getHealthBloodPressedItemAvgTotalSize() {
        // Counts by loading every average row into a list.
        List<HealthBloodPressedItemAvg> itemAvgList = bpItemAvgDao.queryBuilder().list();
        return itemAvgList != null ? itemAvgList.size() : 0;
    }

    @Override
    public List<HealthBloodPressed> queryAllHealthBloodPressed() {
        QueryBuilder<HealthBloodPressed> builder = bpDao.queryBuilder();
        builder.orderDesc(HealthBloodPressedDao.Properties.Date);
        return builder.list();
    }

    @Override
    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
        QueryBuilder<HealthBloodPressedItem> builder = bpItemDao.queryBuilder();
        // Oldest first, unlike the other list queries here, which sort newest first.
        builder.orderAsc(HealthBloodPressedItemDao.Properties.Date);
        return builder.list();
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
        QueryBuilder<HealthBloodPressedItemAvg> builder = bpItemAvgDao.queryBuilder();
        builder.orderDesc(HealthBloodPressedItemAvgDao.Properties.Date);
        return builder.list();
    }

    @Override
    public HealthBloodPressedItem queryEveryDayHealthBloodPressedItemLast(int year, int month, int day) {
        Date startDate = null;
        Date endDate = null;
        //可以根据年、月、日进行查询最后一条
        startDate = getDayStartDate(year, month, day);
        // Year, month and day are used as given, with month 1-based.
        endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressedItem> builder = bpItemDao.queryBuilder();
        builder.where(
                builder.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemDao.Properties.Date.le(endDate)
                ));
        // Newest first with limit 1 picks the latest reading of that day.
        builder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        builder.limit(1);
        HealthBloodPressedItem temp = DbDataCompatibility.getRealData(builder);
        if (null != temp) {
            return temp;
        }
        return null;
    }

    @Override
    public HealthBloodPressed queryHealthBloodPressedByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //获取该日期那天的开始时间
        int year = calendar.get(Calendar.YEAR);
        Date startDate = null;
        Date endDate = null;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = getDayStartDate(year, month, day);

        //获取该日期那天的结束时间
        endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthBloodPressed> builder = bpDao.queryBuilder();
        builder.where(
                builder.and(HealthBloodPressedDao.Properties.Date.ge(startDate),
                        HealthBloodPressedDao.Properties.Date.le(endDate)));
        // Relies on DbDataCompatibility.getRealData to turn the day's matching rows into one
        // record.
        return DbDataCompatibility.getRealData(builder);
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month) {
        QueryBuilder<HealthBloodPressedItemAvg> builder = bpItemAvgDao.queryBuilder();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // The day field is set to 1 so the maximum comes from the set year and month,
        // e.g. 29 for February 2020.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        //获取指定月的最大天数
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Covers the first second of day 1 to the last second of the month's final day; for month
        // 4 the range ends on day 30 at 23:59:59.
        Date startDate = getDayStartDate(year, month, 1);
        Date endDate = getDayEndDate(year, month, maxDay);

        builder.where(
                builder.and(HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));
        return builder.list();
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekAgo) {
        // The sign is dropped, so 1 and -1 both select last week and 0 selects the current week.
        if (weekAgo > 0) {
            weekAgo = -weekAgo;
        }
        Date startDate = null;
        Date endDate = null;
        Date currentDate = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so GTM is the number of days until
        // this week's Saturday, from 0 to 6.
        int GTM = 7 - c.get(Calendar.DAY_OF_WEEK);
        if (GTM < 0) {
            GTM = 6;
        }
        if (GTM >= 7) {
            GTM = 0;
        }

        //每一周中的第一天周日
        Calendar c2 = (Calendar) c.clone();
        // Moves to the Sunday that starts the chosen week: Saturday plus one day, minus seven,
        // shifted by weekAgo weeks. On a Wednesday GTM is 3, so weekAgo 0 gives 1 + 3 - 7 = -3
        // days, the past Sunday, and weekAgo -1 gives -10 days.
        c2.add(Calendar.DATE, (1 + GTM) + (weekAgo - 1) * 7);
        int year1 = c2.get(Calendar.YEAR);
        Date startTime = getDayStartDate(year1, c2.get(Calendar.MONTH) + 1, c2.get(Calendar.DAY_OF_MONTH));
        startDate = startTime;

        //每一周中的最后一天周六
        Calendar c3 = (Calendar) c.clone();
        // Moves to the Saturday that closes the chosen week: on a Wednesday, weekAgo 0 gives 3
        // days ahead and weekAgo -1 gives 3 - 7 = -4 days.
        c3.add(Calendar.DATE, GTM + weekAgo * 7);
        endDate = getDayEndDate(c3.get(Calendar.YEAR), c3.get(Calendar.MONTH) + 1, c3.get(Calendar.DAY_OF_MONTH));

        QueryBuilder<HealthBloodPressedItemAvg> queryBuilder = bpItemAvgDao.queryBuilder();
        queryBuilder.where(
                queryBuilder.and(HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));
        return queryBuilder.list();
    }

    @Override
    public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
        QueryBuilder<HealthBloodPressedItem> MyQueryBuilder = bpItemDao.queryBuilder();
        MyQueryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        MyQueryBuilder.limit(1);
        // Newest reading overall; the row comes through DbDataCompatibility.getRealData, as in the
        // oldest-reading lookup.
        return DbDataCompatibility.getRealData(MyQueryBuilder);
    }

    @Override
    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day) {
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);

        QueryBuilder<HealthBloodPressedItem> queryBuilder = bpItemDao.queryBuilder();
        queryBuilder.where(
                queryBuilder.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemDao.Properties.Date.le(endDate)));
        // Returns every reading of that day in the order the database yields, since no sort is
        // applied.
        return queryBuilder.list();
    }

    @Override
    public void removeTodayBloodPressedData() {
        // Clears today's rows from all three tables; each call builds its own current date.
        this.deleteHealthBloodPressed(new Date());
        this.deleteHealthBloodPressedItem(new Date());
        this.deleteHealthBloodPressedItemAvg(new Date());
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date firstDay, Date lastDay) {
        Date startDate = null;
        Date endDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDay);
        // Only the calendar days of firstDay and lastDay matter: the range runs from the start of
        // the first day to the end of the last, both inclusive.
        startDate = getDayStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        calendar.setTime(lastDay);
        endDate = getDayEndDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        QueryBuilder<HealthBloodPressedItemAvg> queryBuilder = bpItemAvgDao.queryBuilder();
        queryBuilder.where(
                queryBuilder.and(HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));
        return queryBuilder.list();
    }

    @Override
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int startYear, int startMonth, int startDay, int lastYear, int lastMonth, int lastDay) {
        Date startDate = null;
        Date endDate = null;

        // Same inclusive range, built from explicit 1-based year, month and day values for each
        // end.
        startDate = getDayStartDate(startYear, startMonth, startDay);
        endDate = getDayEndDate(lastYear, lastMonth, lastDay);

        QueryBuilder<HealthBloodPressedItemAvg> queryBuilder = bpItemAvgDao.queryBuilder();
        queryBuilder.where(
                queryBuilder.and(HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
                        HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));
        return queryBuilder.list();
    }

}
