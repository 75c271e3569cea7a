package com.vellara.manage.report.warning

import com.vellara.manage.activity.main.notifitiondetails.detailpages.KlyqSelectionsFragment

/**
 * The stock warning of the report area: the overdue-stock alert ("逾期提醒"), its age range filter
 * leading to the list of goods past that age.
 */
class WarningFragment : KlyqSelectionsFragment()
