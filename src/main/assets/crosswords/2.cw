 D     
 L     
 L     
 L     
 L     
 L     
DLLLLLL
