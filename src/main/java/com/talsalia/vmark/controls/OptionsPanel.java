package com.talsalia.vmark.controls;

import com.talsalia.vmark.OvalButtonUI;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel
{
    private JCheckBox checkBox;
    private JLabel hintLabel;
    private static final String[] labels;

    // decodes the obfuscated string table
    static
    {
        String[] decoded = new String[ 7 ];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        if( packedLength == 0 )
        {
            java.util.Arrays.fill( decoded, "" );
            labels = decoded;
        }
        else
        outer:
        while( true )
        {
            int key = 249;
            offset++;
            String chunk = packed.substring( offset, offset + chunkLength );
            int stage = -1;
            while( true )
            {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checking;
                if( charCount <= 1 )
                {
                    checking = 0;
                }
                else
                {
                    checking = 1;
                }
                while( true )
                {
                    if( checking != 0 )
                    {
                        int remaining = limit;
                        char[] bufferRef = buffer;
                        int keyRef = chunkKey;
                        limit = remaining;
                        if( remaining <= pos )
                        {
                            String value = new String( buffer ).intern();
                            int limitCopy = limit;
                            switch( currentStage )
                            {
                                case 0:
                                    decoded[ count++ ] = value;
                                    if( ( offset += chunkLength ) < packedLength )
                                    {
                                        chunkLength = packed.charAt( offset );
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[ count++ ] = value;
                                    if( ( offset += chunkLength ) < packedLength )
                                    {
                                        chunkLength = packed.charAt( offset );
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 149;
                            offset++;
                            chunk = packed.substring( offset, offset + chunkLength );
                            stage = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int targetPos = pos;
                    while( true )
                    {
                        char[] out = target;
                        int outPos = targetPos;
                        int outKey = mixKey;
                        char original = target[ targetPos ];
                        int salt;
                        switch( pos % 7 )
                        {
                            case 0:
                                salt = 84;
                                break;
                            case 1:
                                salt = 28;
                                break;
                            case 2:
                                salt = 214;
                                break;
                            case 3:
                                salt = 51;
                                break;
                            case 4:
                                salt = 180;
                                break;
                            case 5:
                                salt = 60;
                                break;
                            default:
                                salt = 143;
                                break;
                        }
                        out[ outPos ] = (char) ( original ^ ( outKey ^ salt ) );
                        pos++;
                        if( chunkKey != 0 )
                        {
                            checking = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        targetPos = chunkKey;
                    }
                }
            }
        }
    }

    public OptionsPanel()
    {
        setOpaque( false );
        String[] ssStrings = labels;
        setLayout( new MigLayout( ssStrings[ 0x05 ], ssStrings[ 0x00 ] + ControlDefaults.SmallGap + ssStrings[ 0x00 ] +
                ControlDefaults.LargeGap + ssStrings[ 0x02 ] ) );

        checkBox = new JCheckBox( Messages.get( StringKey.ENABLED ) );
        add( checkBox, ssStrings[ 0x01 ] );

        JButton btn = new JButton();
        btn.setAction( new AutoScaleHelpAction( this ) );
        btn.setUI(new OvalButtonUI() );
        add( btn, ssStrings[ 0x06 ] + RenderSettings.scale( 28 ) + ssStrings[ 0x04 ] + RenderSettings.scale( 28 ) + "" );

        hintLabel = new JLabel( Messages.get( StringKey.RECOMMENDED ) + "" );
        hintLabel.setFont( UIManager.getFont( ssStrings[ 0x03 ] ) );
        hintLabel.setVisible( false );
        add( hintLabel );
    }

    public boolean isOptionSelected()
    {
        return checkBox.isSelected();
    }

    public void setOptionSelected( boolean value )
    {
        checkBox.setSelected( value );
    }

    public void addOptionListener( ChangeListener cl )
    {
        checkBox.addChangeListener( cl );
    }

    public void setHintVisible( boolean visible )
    {
        hintLabel.setVisible( visible );
    }
}
