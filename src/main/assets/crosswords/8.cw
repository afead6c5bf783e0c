 D     
 L     
 L     
 L    D
DLLLLLL
      L
 D    L
DLLLLLL
 L     
 L   D 
DLLLLL 
     L 
     L 
     L 
     L 
 DLLLL 
