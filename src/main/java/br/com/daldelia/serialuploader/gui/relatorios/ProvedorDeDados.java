/*
 * Supplies JasperReports with a bean data source of Ryodoraku objects, for tools that ask a
 * provider for report data. The constructor registers the bean class, and create returns a
 * one-bean collection built from fixed text values.
 */
package br.com.daldelia.serialuploader.gui.relatorios;

import br.com.daldelia.serialuploader.persistencia.Ryodoraku;

import java.util.ArrayList;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ProvedorDeDados extends JRAbstractBeanDataSourceProvider {
    
    public String nome;
    
    public ProvedorDeDados() {
        // The base provider uses this class to list the report fields from its bean properties.
        super(Ryodoraku.class);
    }

    @Override
    public JRDataSource create(JasperReport jr) throws JRException {
        ArrayList list = new ArrayList();
        Ryodoraku ryodoraku = new Ryodoraku("teste","teste");
        list.add(ryodoraku);
        return new JRBeanCollectionDataSource(list);
    }

    @Override
    public void dispose(JRDataSource jrds) throws JRException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
