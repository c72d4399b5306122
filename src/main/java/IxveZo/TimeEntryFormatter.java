/*
 * Moves time-entry data between request parameters and a TimeEntry object. applyInputs reads named
 * parameters, turning the billablestatus text into a status code and setting each other field only
 * when a value is given; applyCustomFields sets indexed custom fields. applyOutputs logs the
 * response, writes the entry's fields back into the parameters, logs the request text and commits
 * the item. The two schema strings describe the parameter names with their meaning.
 */
package IxveZo;

public class TimeEntryFormatter extends QbRequestBase {
    /**
     * These codes are shared by applyInputs and applyOutputs; being static final constants lets
     * them serve as case labels in the switch of applyOutputs.
     */
    public static final int billStatusEmpty = 0;
    public static final int billStatusBillable = 1;
    public static final int billStatusNotBillable = 2;
    public static final int billStatusHasBeenBilled = 3;
    /**
     * Each input element names a parameter key that applyInputs looks up; the value attribute of
     * billablestatus lists the four words it accepts without prefix.
     */
    public static String inputSchema ="<input name='billablestatus'           desc='The billing status of this line item. If the billing status is empty (that is, if no billing status appears in QuickBooks), then no BillableStatus value will be returned.' value='Empty,Billable,NotBillable,HasBeenBilled' />" +
            "<input name='customername'             desc='The Customer property indicates the Customer who has purchased goods or services from the company. Either CustomerId or CustomerName is required if BillableStatus is not bsNotBillable.' />" +
            "<input name='customerId'               desc='The Customer property indicates the Customer who has purchased goods or services from the company. Either CustomerId or CustomerName is required if BillableStatus is not bsNotBillable.' />" +
            "<input name='employeeid'               desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties. Either EmployeeId or EmployeeName is required.' />" +
            "<input name='employeename'             desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties. Either EmployeeId or EmployeeName is required.' />" +
            "<input name='notes'                    desc='Notes about this transaction.' />" +
            "<input name='class'                    desc='A reference to the class of transaction.'/>" +
            "<input name='classid'                  desc='A reference to the class of transaction.'/>" +
            "<input name='payrollwageitemid'        desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
            "<input name='payrollwageitemname'      desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
            "<input name='serviceitemid'            desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
            "<input name='serviceitemname'          desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />";

    /**
     * The fixed output names are followed by customFieldOutputParams, so custom field outputs are
     * described in the same string.
     */
    public static String outputSchema = 
        "<output name='billablestatus'          desc='The billing status of this line item. If the billing status is empty (that is, if no billing status appears in QuickBooks), then no BillableStatus value will be returned.' />" +
        "<output name='customername'            desc='The name of the customer who has purchased goods or services from the company.' />" +
        "<output name='customerId'              desc='The ID of the customer who has purchased goods or services from the company.' />" +
        "<output name='duration'                desc='The duration of time being tracked.Time is represented in hours followed by minutes, with the character \":\" (colon) separating them. For instance, two hours and thirty minutes is represented as \"2:30\".' />" +
        "<output name='employeeid'              desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties.' />" +
        "<output name='employeename'            desc='A reference to the employee or subcontractor whose time is being tracked. The person is typically an Employee but may be a Vendor or an \"Other Name\" as well. Name/Id Reference Properties.' />" +
        "<output name='notes'                   desc='Notes about this transaction.' />" +
        "<output name='class'                   desc='A reference to the class of transaction.'/>" +
        "<output name='classid'                 desc='A reference to the class of transaction.'/>" +
        "<output name='payrollwageitemid'       desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
        "<output name='payrollwageitemname'     desc='A payment scheme, such as \"Regular Pay\", \"Overtime Pay\", etc. This property may only be specified if (1) Employee in fact refers to an employee, and not a vendor or subcontractor, and (2) the \"Use time data to create paychecks\" option is selected for this employee (from within the QuickBooks UI.)' />" +
        "<output name='id'                      desc='An Id is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks. It is guaranteed to be unique across all objects of the same type.' />" +
        "<output name='serviceitemid'           desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
        "<output name='serviceitemname'         desc='The type of work being performed. If a Customer is not specified, ServiceItem is not needed. If BillableStatus is set to bsBillable, then both ServiceItem and Customer are required.' />" +
        "<output name='timecreated'             desc='The time the entry was created.' />" +
        "<output name='timemodified'            desc='The time the entry was modified.' />" +
        "<output name='date'                    desc='The date of the transaction. The standard formatting for dates is YYYY-MM-DD; i.e., September 2, 2002 is formatted as 2002-09-02. When getting the value of a date property, the date will always be in this format.' />" + customFieldOutputParams;

    /**
     * Fields are applied in a fixed order, and an unknown billing status throws before any later
     * field is set on the entry.
     */
    protected void applyInputs(RequestParams par, TimeEntry ee) throws QbException {        
        if(!StringUtil.isEmpty(par.getValue("billablestatus"))) {
            // Lowercasing makes matching case-insensitive: "HasBeenBilled" becomes "hasbeenbilled"
            // and gives code 3, and "BSNotBillable" becomes "bsnotbillable" and gives code 2.
            String value = par.getValue("billablestatus").toLowerCase();
            if ((value.equals("empty"))) {
            	ee.setBillableStatus(billStatusEmpty);
            }else if ((value.equals("billable"))) {
            	ee.setBillableStatus(billStatusBillable);
            }else if ((value.equals("notbillable"))) {
            	ee.setBillableStatus(billStatusNotBillable);
            }else if ((value.equals("hasbeenbilled"))) {
            	ee.setBillableStatus(billStatusHasBeenBilled);
            }else if ((value.equals("bsempty"))) {
            	ee.setBillableStatus(billStatusEmpty);
            }else if ((value.equals("bsbillable"))) {
            	ee.setBillableStatus(billStatusBillable);
            }else if ((value.equals("bsnotbillable"))) {
            	ee.setBillableStatus(billStatusNotBillable);
            }else if ((value.equals("bshasbeenbilled"))) {
            	ee.setBillableStatus(billStatusHasBeenBilled);
            }
            else {
                throw new InvalidParamException("Unknown BillableStatus.  Please set one of the following: Empty, Billable, NotBillable, HasBeenBilled.");
            }
        }


        // Absent or empty parameters are skipped, so the entry keeps whatever value it already
        // holds for that field.
        if (hasValue(par.getValue("customername"))) {
        	ee.setCustomerName(par.getValue("customername"));
        }
        if (hasValue(par.getValue("customerId"))) {
        	ee.setCustomerId(par.getValue("customerId"));
        }
	
        if (hasValue(par.getValue("duration"))) {
        	ee.setDuration(par.getValue("duration"));
        }
        if (hasValue(par.getValue("employeeid"))) {
        	ee.setEmployeeId(par.getValue("employeeid"));
        }

        if (hasValue(par.getValue("employeename"))) {
        	ee.setEmployeeName(par.getValue("employeename"));
        }
        if (hasValue(par.getValue("notes"))) {
        	ee.setNotes(par.getValue("notes"));
        }
        if (hasValue(par.getValue("class"))) {
            // Class name and class id are passed as key=value config strings, and applyOutputs
            // reads them back with config("ClassName") and config("ClassId").
            ee.config("ClassName=" + par.getValue("class"));
        }
        if (hasValue(par.getValue("classid"))) {
            ee.config("ClassId=" + par.getValue("classid"));
        }
        if (hasValue(par.getValue("payrollwageitemid"))) {
        	ee.setPayrollWageItemId(par.getValue("payrollwageitemid"));
        }
        if (hasValue(par.getValue("payrollwageitemname"))) {
        	ee.setPayrollWageItemName(par.getValue("payrollwageitemname"));
        }
        if (hasValue(par.getValue("serviceitemid"))) {
        	ee.setServiceItemId(par.getValue("serviceitemid"));
        }
        if (hasValue(par.getValue("serviceitemname"))) {
        	ee.setServiceItemName(par.getValue("serviceitemname"));
        }
        
        if (hasValue(par.getValue("date"))) {
        	// The date text passes through formatDate before it is stored on the entry.
        	ee.setDate(formatDate(par.getValue("date")));
        }     

        
    }
    
    /**
     * updateCustomFields is called with the entry id before any field is set when at least one
     * name is indexed, and again afterwards only if a non-empty name was found. Empty names are
     * skipped and a null value becomes an empty string. For names A, empty and B with values 1,
     * anything and null, A is set to 1, index 1 is skipped and B is set to an empty string.
     */
    protected void applyCustomFields(RequestParams par, TimeEntry ee) throws QbException {
        int x = par.getCount("customfield_name");
        
        boolean bFound = false;
        
        if (x > 0) {
            ee.updateCustomFields(ee.getId());
        }
                
        for (int i = 0; i < x; i++) {
            String cname = par.getIndexedValue("customfield_name", i);
            String cval = "";
            
            if (!StringUtil.isEmpty(cname)) {
                cval = par.getIndexedValue("customfield_value", i);
                
                if (cval == null) {
                    cval = "";
                }
                bFound = true;
                ee.setCustomField(cname, cval);
            }
        }
        //only update edits
        if (bFound) {
            ee.updateCustomFields(ee.getId());
        }
    }

    /**
     * The response is logged before any value is read back, the request text after all values are
     * set, and commitItem comes last so the item holds every value it writes.
     */
    protected void applyOutputs(RequestParams par, TimeEntry ee) throws QbException {
        logResponse(par, ee);
        // A status outside 0 to 3 matches no case, so billablestatus is left as it was.
        switch(ee.getBillableStatus()) {
        case billStatusEmpty:
            par.setValue("billablestatus", "Empty");
            break;
        case billStatusBillable:
            par.setValue("billablestatus", "Billable");
            break;
        case billStatusNotBillable:
            par.setValue("billablestatus", "NotBillable");
            break;
        case billStatusHasBeenBilled:
            par.setValue("billablestatus", "HasBeenBilled");
            break;
        }
                    	
        // These fields are written even when empty, while date, timecreated and timemodified below
        // are written only when they have text.
        par.setValue("customername", ee.getCustomerName());
        par.setValue("customerId", ee.getCustomerId());
        par.setValue("duration", ee.getDuration());
        par.setValue("employeeid", ee.getEmployeeId());
        par.setValue("employeename", ee.getEmployeeName());
        par.setValue("notes", ee.getNotes());
        par.setValue("class", ee.config("ClassName"));
        par.setValue("classid", ee.config("ClassId"));
        par.setValue("payrollwageitemid", ee.getPayrollWageItemId());
        par.setValue("payrollwageitemname", ee.getPayrollWageItemName());
        par.setValue("id",ee.getId());
        par.setValue("serviceitemid", ee.getServiceItemId());
        par.setValue("serviceitemname", ee.getServiceItemName());
        
        if (!StringUtil.isEmpty(ee.getDate())) {
            par.setValue("date", ee.getDate());
        }

        if (!StringUtil.isEmpty(ee.config("TimeCreated"))) {
            par.setValue("timecreated", ee.config("TimeCreated"));
        }
        if (!StringUtil.isEmpty(ee.config("TimeModified"))) {
            par.setValue("timemodified", ee.config("TimeModified"));
        }

        logRequest(par, ee);        

        par.commitItem();

    }
    
    /**
     * Nothing is written unless the logfile parameter has text; value mode 1 or 0 logs the request
     * text, and any other mode logs only the class name. The message goes out at level 2 with a
     * leading line break.
     */
    protected void logRequest(RequestParams par, TimeEntry ee) throws QbException {
        String logFile = par.getValue("logfile");
        String msg = "";
        
        if (!StringUtil.isEmpty(logFile)) {
            // value mode 1 updates an entry, 0 adds one
            if (this.getValueMode() == 1) {
                msg += "Update request:\r\n" + ee.getRequestText() + "\r\n";
            } else if (this.getValueMode() == 0) {
                msg += "Add request:\r\n" + ee.getRequestText() + "\r\n";
            } else {
                msg += StringUtil.getClassName(this) + " request sent\r\n";
            }
            
            LogManager.getLog(logFile).write(2, "\r\n" + msg);
        }
    }
    
    /**
     * The entry's last exchange is written at level 2 to the same log file named by the logfile
     * parameter, and only when that parameter has text.
     */
    protected void logResponse(RequestParams par, TimeEntry ee) throws QbException {
        String logFile = par.getValue("logfile");
        
        if (!StringUtil.isEmpty(logFile)) {
            LogManager.getLog(logFile).write(2, "\r\nResponse:\r\n" + ee.getLastExchange());
        }
    }
}
