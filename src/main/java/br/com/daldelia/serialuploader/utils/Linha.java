/*
 * A clickable JLabel that shows a name and holds a polyline path. Callers start the path with
 * setStartPoint, extend it with addPoint, may rescale it with setStopPoint, and paint it with
 * DrawLinha onto their own Graphics2D. hasPoint hit-tests the drawn line. Each mouse release
 * toggles the label's enabled state and passes the label to the selecionado hook.
 */
package br.com.daldelia.serialuploader.utils;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

public class Linha extends JLabel implements MouseListener {
    private String nome;
    private GeneralPath gp;

    public Linha(String nome){
        setText(nome);
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        addMouseListener(this);
        this.nome=nome;
        gp = new GeneralPath();
    }


    /**
     * Must be called before addPoint, because GeneralPath.lineTo throws IllegalPathStateException
     * without an initial moveTo.
     */
    public void setStartPoint(Point2D p){
        gp.moveTo(p.getX(), p.getY());
    }



    /**
     * Scales every point already in the path around the origin, by sw horizontally and sy
     * vertically. Points added later are not scaled.
     */
    public void setStopPoint(float sw, float sy){
        AffineTransform af= new AffineTransform();
        af.scale(sw, sy);
        gp.transform(af);
    }

    public void addPoint(Point2D p){
        gp.lineTo(p.getX(), p.getY());
    }
    public void setNome(String nome){
        this.nome=nome;
    }

    public String getNome(){
        return nome;
    }

    public void DrawLinha(Graphics2D g2){
        g2.draw(gp);
    }

    /**
     * A point counts as on the line when it falls inside a 1-unit-wide outline of the path.
     */
    boolean hasPoint(Point2D point) {
        return new BasicStroke(1).createStrokedShape(gp).contains(point);
    }


    public void selecionado(Linha l){
        
    }

    
    
    @Override
    public void mouseClicked(MouseEvent e) {
        
    }

    @Override
    public void mousePressed(MouseEvent e) {
        
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        setEnabled(!this.isEnabled());
        selecionado(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        
    }

    @Override
    public void mouseExited(MouseEvent e) {
        
    }

}
