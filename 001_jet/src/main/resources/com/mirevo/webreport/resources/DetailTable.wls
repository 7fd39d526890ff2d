<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<object class="jet.reportset.JetRptReportSet">
    <property name="InstanceName">ReportSet1</property>
    <property name="MajorVersion">8</property>
    <property name="MinorVersion">2</property>
    <object class="jet.reportset.JetRptReport">
        <property name="InstanceName">Report1</property>
        <object class="jet.report.JetRptView">
            <property name="InstanceName">Object1</property>
            <object class="jet.report.JetRptPagePanel">
                <property name="InstanceName">Object2</property>
                <property name="PageUsage">1</property>
                <object class="jet.report.JetRptTextField">
                    <property name="InstanceName">Label</property>
                </object>
                <object class="jet.report.tabular.JetRptTabular">
                    <property name="InstanceName">Tabular2</property>
                    <object class="jet.report.tabular.JetRptTabularCell">
                        <property name="InstanceName">Tabular2@TCell1</property>
                        <property name="Id">1</property>
                    </object>
                </object>
            </object>
            <object class="jet.report.JetRptReportBody">
                <property name="InstanceName">ReportBody1</property>
            </object>
        </object>
    </object>
</object>
